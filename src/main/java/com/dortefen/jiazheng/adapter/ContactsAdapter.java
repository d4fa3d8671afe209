package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.DateUtil;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

import lib.wuba.im.beans.ContactBean;

public class ContactsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactBean> mData;
    private OnItemClickListener listener;
    Context mcontext;

    /**
     * An item whose appcode equals this value is drawn as a divider row instead of a contact.
     */
    int dividerCode = 404;

    public ContactsAdapter(){}

    public ContactsAdapter(List<ContactBean> data){
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured here because bind needs it to load the badge drawable.
        mcontext = parent.getContext();

        RecyclerView.ViewHolder holder = null;
        if(viewType == dividerCode){
            final View view = LayoutInflater.from(mcontext).inflate(R.layout.item_layout_contacts_divider, parent, false);
            holder = new DividerViewHolder(view);
        }else {
            final View view = LayoutInflater.from(mcontext).inflate(R.layout.item_layout_contacts, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw appcode, so every distinct appcode becomes its own view type.
        // onCreateViewHolder only separates dividers from contacts.
        return mData.get(position).getAppcode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Divider rows have nothing to bind.
        if (getItemViewType(position) != dividerCode) {

            // The inset separator is hidden on the last row and on any row directly followed by a
            // divider.
            if((position+1)==mData.size() || mData.get(position + 1).getAppcode() == 404){
                ((ViewHolder) holder).paddingLineView.setVisibility(View.INVISIBLE);
            } else {
                ((ViewHolder) holder).paddingLineView.setVisibility(View.VISIBLE);
            }

            final ContactBean contact = mData.get(position);
            // Counts from 11 to 99 show the number, and counts above 99 show "99+", both on the
            // wide badge background. A count of 0 hides the badge, and 1 to 10 show the plain
            // number.
            if (contact.getCount() > 10) {
                ((ViewHolder) holder).msgCountView.setVisibility(View.VISIBLE);
                if (contact.getCount() <= 99){
                    ((ViewHolder) holder).msgCountView.setText("" + contact.getCount());
                } else{
                    ((ViewHolder) holder).msgCountView.setText("99+");
                }
                // setBackground needs API 16, so older devices keep the default badge background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ((ViewHolder) holder).msgCountView.setBackground(mcontext.getResources().getDrawable(R.drawable.message_count_99));
                }
            } else if (contact.getCount() == 0) {
                ((ViewHolder) holder).msgCountView.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).msgCountView.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).msgCountView.setText(contact.getCount() + "");
            }
            ((ViewHolder) holder).unameView.setText(contact.getUname());
            ((ViewHolder) holder).unameView.setSelected(true);
            if(!TextUtils.isEmpty(contact.getAvatar())){
                CommonImageUtils.loadNetImage(((ViewHolder) holder).avatarImage,contact.getAvatar());
            }else{
                ((ViewHolder) holder).avatarImage.setImageURI(Uri.parse("res:/" + R.drawable.im_avater));
            }

            // These appcodes override any avatar loaded above with a fixed icon: negative values,
            // 100 and 110.
            if (contact.getAppcode() < 0){
                ((ViewHolder) holder).avatarImage.setImageURI(Uri.parse("res:/" + R.drawable.im_daojiatuijian));
            } else if(contact.getAppcode()==100) {
                ((ViewHolder) holder).avatarImage.setImageURI(Uri.parse("res:/" + R.drawable.message_system));
            } else if(contact.getAppcode()==110) {
                ((ViewHolder) holder).avatarImage.setImageURI(Uri.parse("res:/" + R.drawable.daojianishang));
            }

            ((ViewHolder) holder).msgView.setText(contact.getLastContent());
            // A send time of 0 or less shows no time.
            if (contact.getLastSendTime() > 0) {
                ((ViewHolder) holder).timeView.setText(DateUtil.formatDisplayTime(contact.getLastSendTime()));
            } else {
                ((ViewHolder) holder).timeView.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position passed here is the one captured when this row was bound.
                        listener.onItemClick(contact, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(contact, position);
                    }
                    // Returning false leaves the long press unconsumed, so the normal click can
                    // also fire on release.
                    return false;
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }




    public void setData(List<ContactBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<ContactBean> getData(){
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData == null ?  0 : mData.size() ;
    }

    public interface OnItemClickListener{
        void onItemClick(ContactBean contact, int position);
        void onItemLongClick(ContactBean contact, int position);
    }

    class ViewHolder  extends RecyclerView.ViewHolder {

        public RelativeLayout layoutAvatar;
        public JZTextView msgCountView;
        public JZTextView unameView;
        public JZTextView msgView;
        public JZTextView timeView;
        public SimpleDraweeView avatarImage;
        public View lineView;
        public View paddingLineView;


        public ViewHolder(View view) {
            super(view);
            layoutAvatar = (RelativeLayout)view.findViewById(R.id.layout_avatar);
            msgCountView = (JZTextView)view.findViewById(R.id.tv_msg_count);
            unameView = (JZTextView)view.findViewById(R.id.tv_uname);
            msgView = (JZTextView)view.findViewById(R.id.tv_msg);
            timeView = (JZTextView)view.findViewById(R.id.tv_time);
            avatarImage = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
            lineView = view.findViewById(R.id.line);
            paddingLineView = view.findViewById(R.id.line_paddingleft);
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder{
        public View divider;
        public DividerViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.layoutdivider);

        }
    }


}
