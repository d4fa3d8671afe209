/*
 * Shows a panel with a call button and a tip sentence whose role label depends on a type string.
 * The type comes from the constructor and is also put into the arguments, so onCreate can restore
 * it when the system recreates the fragment. The view is inflated once and reused; it is detached
 * from any old parent on each onCreateView. Working hours are checked on every click to choose
 * between the call dialog and the off-duty dialog, but only at creation for the greyed background.
 */
package com.dortefen.jiazheng.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.PhoneButton;

@SuppressLint("ValidFragment")
public class PhoneFragment extends Fragment {

    private View mRootView;
    private PhoneButton btncall400;
    private TextView txtTip;
    /**
     * Defaults to empty, so a fragment made with the no-argument constructor and no arguments
     * falls through to the last label branch.
     */
    private String youmengtype = "";

    public PhoneFragment() {
    }

    /**
     * Stored in the arguments Bundle as well as the field, because only the arguments survive
     * recreation.
     */
    public PhoneFragment(String youmengtype2) {
        youmengtype = youmengtype2;
        Bundle args = new Bundle();
        args.putString("youmengtype", youmengtype2);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments keep the type when the system recreates this fragment.
        if (getArguments() != null) {
            youmengtype = getArguments().getString("youmengtype");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_fragment_phone,
                    container, false);
            btncall400 = (PhoneButton) mRootView
                    .findViewById(R.id.call_400);
            btncall400.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyHelp.isWorkingHours()) {
                        APPYOUMENG.eventLog(
                                getActivity(), "main_call400");
                        MyHelp.showCallDialog(
                                getActivity(), "",
                                getString(R.string.phone));
                    } else {
                        MyHelp.showOffDutyDialog(getActivity());
                    }
                }
            });
            // Working hours are checked only when the view is first built, so the grey background
            // is not updated later.
            if (MyHelp.isWorkingHours() == false) {
                btncall400.setbggry(R.drawable.bg_phoneclose);
            }

            txtTip = (TextView) mRootView.findViewById(R.id.text1);

            // 哪种服务特有的文比
            String apptip = "";
            // Types map to a role label in groups, and any type not listed gets the last label.
            if (youmengtype.equals("banjia") || youmengtype.equals("banjia_xh")
                    || youmengtype.equals("banjia_xm")) {
                apptip = "搬家师傅";
            } else if (youmengtype.equals("jtbj") || youmengtype.equals("sdbj")
                    || youmengtype.equals("khbj")) {
                apptip = "保洁师";
            } else if (youmengtype.equals("cyyjqx")
                    || youmengtype.equals("ktqx")
                    || youmengtype.equals("ysjqx")
                    || youmengtype.equals("cccm")
                    || youmengtype.equals("dbdl")
                    || youmengtype.equals("dlshl")
                    || youmengtype.equals("psfhl")
                    || youmengtype.equals("kshs")) {
                apptip = "服务人员";
            } else if (youmengtype.equals("cook")) {
                apptip = "做饭阿姨";
            } else {
                apptip = "维修师傅";
            }

            txtTip.setText("　您可直接联系58到家客服，由我们为您安排靠谱的"
                    + apptip + "。同时保证价格统一和最实惠。");

            // Only "jtbj" appends the extra text from the baojie_text resource.
            if (youmengtype.equals("jtbj")) {
                txtTip.setText("　您可直接联系58到家客服，由我们为您安排靠谱的"
                        + apptip + "。同时保证价格统一和最实惠。"
                        + getString(R.string.baojie_text));
            }

        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Runs on every onCreateView, not just the first, so the bottom image is always visible.
        mRootView.findViewById(R.id.phone_bottom).setVisibility(View.VISIBLE);// 电话有底图

        return mRootView;
    }

}
