/*
 * Dialog that lists report reasons fetched from the server and submits the one the user taps.
 * onCreate inflates the layout, wires the cancel button and calls init, which attaches an empty
 * ReportAdapter and asks NewsBiz for the reason list. On code 200 with non-null results the list
 * is stored and the adapter refreshed. Tapping a reason row calls report with that reason's id,
 * the constructor's reportType and sourceID. The server message is toasted for every reply, and
 * the dialog closes only on 200.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.base.MyBaseAdapter;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.home.model.ReportBean;

import java.util.List;

public class ReportDialog extends UpPopBottomDialog implements View.OnClickListener {
    private ListView listView;
    ReportAdapter adapter;
    /**
     * The id reason clicks submit, one per dialog.
     */
    private String sourceID;
    /**
     * Stays null until the reason request succeeds; getCount then reports 0, so the list shows no
     * rows.
     */
    public List<ReportBean> list;
    private Context context;
    /**
     * Sent with each submission as its decimal string, so a type of 2 goes out as "2".
     */
    private int reportType;
    public ReportDialog(Context context,int reportType, String sourceID) {
        super(context);
        this.context=context;
        this.sourceID=sourceID;
        this.reportType=reportType;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_report_dialog);
        listView= (ListView) findViewById(R.id.listview);
        findViewById(R.id.cancle).setOnClickListener(this);
        // Runs after findViewById so that listView is assigned before init attaches the adapter to
        // it.
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
        }
    }

    public void init(){
        adapter=new ReportAdapter(context);
        listView.setAdapter(adapter);
        NewsBiz.getIntsance().obtainReasonList(context, new AsyncHttpClientUtil.OnHttpRequestListener<List<ReportBean>>() {
            @Override
            public void onHttpRequest(int rspCode, String rspMsg, List<ReportBean> results) {
                // Any other code, or a null result, leaves list as it was, so a failed fetch shows
                // no rows and no message.
                if (rspCode==200&&results!=null) {
                    list = results;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    public void report(final String id, String sourceID){
        NewsBiz.getIntsance().obtionSubmit(context,id, String.valueOf(reportType),sourceID, new AsyncHttpClientUtil.OnHttpRequestListener<BaseBean>() {
            @Override
            public void onHttpRequest(int rspCode, String rspMsg, BaseBean results) {
                Toast.makeText(context, rspMsg, Toast.LENGTH_SHORT).show();
                // On failure the dialog stays open so the user can pick a reason again after the
                // toast.
                if(rspCode==200){
                    dismiss();
                }
            }
        });
    }
    class ReportAdapter extends MyBaseAdapter{
        public ReportAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return list==null?0:list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Positions come from getCount, which only counts rows once list is set, so list is
            // non-null here.
            final ReportBean bean=list.get(position);
            convertView=View.inflate(context, R.layout.item_report,null);
            TextView reason= getView(convertView,R.id.reason);
            reason.setText(bean.reasonText);
            reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Reads this dialog's own id, not the shared static one.
                     report(bean.id,ReportDialog.this.sourceID);
                }
            });
            return convertView;
        }
    }
}
