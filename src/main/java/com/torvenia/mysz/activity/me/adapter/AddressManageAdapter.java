/*
 * Displays a list of addresses, each row showing the name, the phone number, the joined address
 * text and a checkbox marking the default address. The `list` field is public and filled by the
 * caller; while it is null the list shows no rows. Tapping the checkbox asks the server through
 * MeBiz to make that address the default. The delete link opens a confirmation dialog and then
 * asks the server to remove the address. After either request succeeds, the local list is updated
 * and fully redrawn. The edit link and both server callbacks cast the context to
 * AddressManagerActivity, so the adapter must be built with that activity.
 */
package com.torvenia.mysz.activity.me.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.me.AddressManagerActivity;
import com.torvenia.mysz.activity.me.EditAddressActivity;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.view.ColorFilterImageView;

import java.util.List;

public class AddressManageAdapter extends RecyclerView.Adapter<AddressManageAdapter.ViewHolder> {

    private Context context;
    public List<AddressBean> list;


    public AddressManageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AddressManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(context, R.layout.holder_address, null);
        ViewHolder holder = new ViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressManageAdapter.ViewHolder holder, final int position) {
        final AddressBean bean = list.get(position);
        holder.tv_name.setText(bean.name);
        holder.tv_phone.setText(bean.phone);
        // The global ColorFilterImageView.isFilter flag picks the gray checkbox drawable when set
        // and the normal one otherwise.
        holder.cb_select.setBackgroundResource(ColorFilterImageView.isFilter?R.drawable.gray_theme_order_select:R.drawable.order_select);
        // The text is cleared first because holders are recycled; otherwise a row whose address is
        // null or not split into four parts would keep the previous row's address.
        holder.tv_address.setText("");
        if(bean.address!=null){
            // The address is stored as comma-separated parts. Only exactly four parts are shown,
            // joined with no separator: "A,B,C,D" shows as "ABCD". Any other count leaves the text
            // empty.
            String[] strings = bean.address.split(",");
            if(strings!=null&&strings.length==4){
                holder.tv_address.setText(strings[0]+strings[1]+strings[2]+strings[3]);
            }
        }
        // Only the string "1" marks the default address; any other value shows the box unchecked.
        if(bean.isDefault.equals("1")){
            holder.cb_select.setChecked(true);
        }else {
            holder.cb_select.setChecked(false);
        }
        // A CheckBox flips its own state before onClick runs, so isChecked() is already the new
        // state here. A tap that checks the box sends the request. A tap that unchecks the default
        // row is undone at once, so a default can only be replaced by choosing another row, never
        // cleared.
        holder.cb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(holder.cb_select.isChecked()){
                    setDefault(position,bean.id,holder.cb_select);
                }else {
                    holder.cb_select.setChecked(true);
                }

            }
        });

        // The edit screen is started through the activity with request code 0, so the result comes
        // back to AddressManagerActivity rather than to this adapter.
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, EditAddressActivity.class);
                intent.putExtra("bean",bean);
                ((AddressManagerActivity)context).startActivityForResult(intent,0);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNormalDialog(bean.id,position);
            }
        });
        // A tap on the whole row hands the bean to onclickListener; when no listener is set, the
        // tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onclickListener!=null){
                    onclickListener.click(bean);
                }
            }
        });
    }

    /**
     * Sends id with flag "1". On code 200 it flags the activity as edited and rewrites every
     * item's isDefault so only `position` holds "1" (for 3 rows and position 1: "0","1","0"), then
     * redraws all rows. On any other code it unchecks the box the tap had checked, which reverts
     * the toggle.
     */
    private void setDefault(final int position,String id,final CheckBox cb_select) {

        MeBiz.getInstance().setDefaultAddress(context, id, "1", new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int code, String result, UserInfoBean userInfoBean) {
                if(code==200){
                    ((AddressManagerActivity)context).isEdit=true;
                    for (int i = 0;i < list.size();i++){
                        if(i==position){
                            list.get(i).isDefault = "1";
                        }else {
                            list.get(i).isDefault = "0";
                        }
                    }
                    notifyDataSetChanged();
                }else {
                    cb_select.setChecked(false);
                }
            }
        });
    }

    /**
     * The server's result text is toasted whatever the code. Only on 200 is the row at `position`
     * removed from the list and the list redrawn.
     */
    private void deleteAddress(String id, final int position) {
        MeBiz.getInstance().deleteAddress(context, id, new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onHttpRequest(int code, String result, UserInfoBean userInfoBean) {
                ToastUtils.toast(context,result);
                if(code==200){
                    ((AddressManagerActivity)context).isEdit=true;
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Builds a custom dialog from dialog_my. Both buttons are gray when the filter flag is set and
     * red otherwise. Cancel only dismisses the dialog; submit dismisses it and then starts the
     * delete request for this id and position.
     */
    private void showNormalDialog(final String id, final int position) {
        final Dialog builder = new Dialog(context,R.style.dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_my, null);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
        TextView submit = (TextView) inflate.findViewById(R.id.submit);
        cancel.setTextColor(ColorFilterImageView.isFilter?Color.GRAY: context.getResources().getColor(R.color.red_text));
        submit.setTextColor(ColorFilterImageView.isFilter?Color.GRAY: context.getResources().getColor(R.color.red_text));
        builder.setContentView(inflate);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                deleteAddress(id,position);
            }
        });
        builder.show();//在按键响应事件中显示此对话框
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
        CheckBox cb_select;
        TextView tv_edit;
        TextView tv_delete;
        /**
         * This field hides the superclass's itemView and is assigned the same view in the
         * constructor.
         */
        View itemView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            cb_select = itemView.findViewById(R.id.cb_select);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Callback for taps on a whole row; it receives that row's bean.
     */
    public interface ItemOnclickListener{
        void click(AddressBean bean);
    }
    /**
     * Public so the caller can set it; left null, row taps are ignored.
     */
    public ItemOnclickListener onclickListener;
}
