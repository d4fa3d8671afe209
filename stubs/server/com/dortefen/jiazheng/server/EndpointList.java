package com.dortefen.jiazheng.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's service backend: the one list of all its endpoints, in the order that
 * routes are taken (a second route for the same host and path is left out).
 */
final class EndpointList {

    private EndpointList() {
    }

    static List<Endpoints> all() {
        List<Endpoints> list = new ArrayList<Endpoints>();
        list.add(new DownloadEndpoints());
        list.add(new ChatEndpoints());
        list.add(new ShareEndpoints());
        list.add(new StartPageEndpoints());
        list.add(new SearchEndpoints());
        list.add(new CategoryEndpoints());
        list.add(new AccountEndpoints());
        list.add(new LocationEndpoints());
        list.add(new NearbyEndpoints());
        list.add(new BookingEndpoints());
        list.add(new ServicePageEndpoints());
        list.add(new PayEndpoints());
        list.add(new MemberEndpoints());
        list.add(new OrderDetailEndpoints());
        list.add(new EvaluateEndpoints());
        list.add(new ReportEndpoints());
        list.add(new PeriodicOrderEndpoints());
        list.add(new InformationEndpoints());
        list.add(new WebPageEndpoints());
        list.add(new ServiceEndpoints());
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
