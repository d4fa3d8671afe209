package com.dortefen.jiazheng.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's service backend: the one list of all parts' endpoints. Each part adds its
 * line under its own marker only, so that parts don't clash.
 */
final class EndpointList {

    private EndpointList() {
    }

    static List<Endpoints> all() {
        List<Endpoints> list = new ArrayList<Endpoints>();
        // B Base libraries
        // C Platform libraries
        list.add(new DownloadEndpoints());
        // D Chat
        list.add(new ChatEndpoints());
        // E Share and photos
        list.add(new ShareEndpoints());
        // F App core
        // G Views and adapters
        // H Start and home
        list.add(new StartPageEndpoints());
        list.add(new SearchEndpoints());
        list.add(new CategoryEndpoints());
        // I Account
        list.add(new AccountEndpoints());
        // J Address and location
        list.add(new LocationEndpoints());
        list.add(new NearbyEndpoints());
        // K Booking
        list.add(new BookingEndpoints());
        list.add(new ServicePageEndpoints());
        // L Pay, cards and coupons
        list.add(new PayEndpoints());
        list.add(new MemberEndpoints());
        // M Orders after booking
        list.add(new OrderDetailEndpoints());
        list.add(new EvaluateEndpoints());
        list.add(new ReportEndpoints());
        list.add(new PeriodicOrderEndpoints());
        // N Web pages and information
        list.add(new InformationEndpoints());
        list.add(new WebPageEndpoints());
        // O Services, receivers and push
        list.add(new ServiceEndpoints());
        // P The backend stand-in
        list.add(new SessionEndpoints());
        list.add(new HomeEndpoints());
        list.add(new CityEndpoints());
        list.add(new AddressEndpoints());
        list.add(new OrderEndpoints());
        list.add(new UploadEndpoints());
        list.add(new VersionEndpoints());
        list.add(new FeedbackEndpoints());
        list.add(new CatalogueImageEndpoints());
        return list;
    }
}
