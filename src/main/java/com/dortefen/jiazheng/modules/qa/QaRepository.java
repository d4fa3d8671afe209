/*
 * Fetches help-centre question data from the server and caches it. The "data" field of the
 * response body is extracted, saved to the local database under "qa" with its own "cachesum", and
 * passed on as a raw JSON string. The work is subscribed on the IO scheduler, so callers choose
 * the thread they observe on.
 */
package com.dortefen.jiazheng.modules.qa;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

public class QaRepository implements QaDataSource {

    private static QaRepository instance = null;

    private QaListService service = null;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static QaRepository getInstance() {
        if (instance == null) {
            instance = new QaRepository();
        }
        return instance;
    }

    public QaRepository() {
        if (service == null)
            service = RetrofitHelper.create2(QaListService.class);
    }

    public Observable<String> fetchQas(String cacheSum) {
        return service
                .getQaList(1, cacheSum, UserUtils.getInstance().isMember() ? 1 : 0, MyHelp.buildDefaultHeaders())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        String bodyDate;
                        bodyDate = responseBody.string();
                        // nextValue is cast to JSONObject, so a body that is not a JSON object
                        // makes the stream fail.
                        JSONObject object = (JSONObject) new JSONTokener(bodyDate).nextValue();
                        String data = object.getString("data");
                        return data;
                    }
                }).doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Nothing is cached for an empty data string, which still goes on
                        // downstream unchanged.
                        if (StringUtils.isEmpty(s)) return;
                        JSONObject jsonObject = new JSONObject(s);
                        String cachesum = jsonObject.getString("cachesum");
                        //缓存问答数据
                        RalsaRioApplicationBs.getInstance().getDatabaseUtil().saveCache("qa", cachesum, s);
                    }
                }).subscribeOn(Schedulers.io());

    }
}
