/*
 * Variant of LongClickDialog whose entries are DialogListClickItem2, each row showing a label and
 * a description from the dialog_longclick_item2 layout. It is built and shown the same way: the
 * static helpers create it, store the caller's object and show it, and onCreate attaches one
 * adapter that both draws the rows and handles clicks. A click dismisses the dialog and then
 * passes the item's id and the stored object to this class's own OnLongClickItemListener, which is
 * a different type from LongClickDialog's.
 */
package com.evrovan.base.view.dlg.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogWindowSizer;
import com.evrovan.webview.R;

import java.util.ArrayList;

public class LongClickDialog2 extends BaseDialog {

    private Activity mActivity = null;
    /**
     * May stay null; a click then only dismisses the dialog.
     */
    private OnLongClickItemListener mOnLongClickItemListener = null;
    /**
     * Must be non-null by onCreate, because the adapter calls size() on it; it is read only when
     * the view is created.
     */
    private ArrayList<DialogListClickItem2> mItemLists= null;
    /**
     * Handed back unchanged with the clicked id; the dialog never inspects it.
     */
    private Object clickedObj=null;

    public interface OnLongClickItemListener {
        /**
         * id is the clicked item's own id field, not its position; an activity must implement this
         * nested interface, not LongClickDialog's, to be picked up.
         */
        void onLongClickItem(int id, Object clickedObj);
    }

    /**
     * Every other constructor chains here to apply the R.style.dialog theme and the window flags.
     */
    public LongClickDialog2(Context context) {
        super(context, R.style.dialog);
        setCancelable(true);//设置是否可按取消（默认true）
        setCanceledOnTouchOutside(true);//设置点击界面外窗口取消（默认true）

        // requestWindowFeature 必须放在 setContentView之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Replaces any listener taken from the activity or a constructor; the adapter reads this field
     * at click time.
     */
    public void setLongClickItemListener(OnLongClickItemListener listener){
        this.mOnLongClickItemListener = listener;
    }

    /**
     * Uses the activity as the listener only if it implements this class's
     * OnLongClickItemListener; otherwise null is passed, and a click only closes the menu.
     */
    public static void showLongClickMenuDialog(final Activity activity, final ArrayList<DialogListClickItem2 > items, final Object clickedObj){
        LongClickDialog2.OnLongClickItemListener listener = null;
        if (activity instanceof OnLongClickItemListener) {
            listener = (OnLongClickItemListener) activity;
        }
        showLongClickMenuDialog(activity,items,clickedObj,listener);

    }

    public static void showLongClickMenuDialog(final Activity activity, final ArrayList<DialogListClickItem2> items,
                                              final Object clickedObj, final OnLongClickItemListener listener){
        // A null, finishing or destroyed activity makes this return without showing anything.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Any exception while building or showing is caught with no output, so nothing appears and
        // the caller is not told.
        try {
            LongClickDialog2 dialog = new LongClickDialog2(activity,items,listener);
            // Stored on this dialog instance and passed to the listener along with the clicked id.
            dialog.setClickedObj(clickedObj);
            dialog.show();
        } catch (Exception exception) {
            //
        }
    }

    /**
     * dialog构造函数
     * @param activity
     * @param itemList 用于初始化列表的数据
     */
    public LongClickDialog2(Activity activity, ArrayList<DialogListClickItem2> itemList) {
        // Like the three-argument constructor, except that the listener is the activity when it
        // implements the interface, and null otherwise.
        this(activity);
        this.mActivity = activity;
        if(activity instanceof OnLongClickItemListener){
            this.mOnLongClickItemListener = (OnLongClickItemListener) activity;
        }
        mItemLists = itemList;
    }

    public LongClickDialog2(Activity activity, ArrayList<DialogListClickItem2 > itemList, OnLongClickItemListener listener) {
        this(activity);
        this.mActivity = activity;
        this.mOnLongClickItemListener = listener;
        mItemLists = itemList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built here, when the dialog is first shown, so mItemLists must already be
        // set; the dialog layout is the same as LongClickDialog's, and only the row layout
        // differs.
        setContentView(R.layout.dialog_longclick);
        DialogRoundCornerListView lvLongClick = (DialogRoundCornerListView) this.findViewById(R.id.lv_longclick);
        // One adapter instance is both the data source and the click handler.
        LongClickDialogAdapter listAdapter = new LongClickDialogAdapter(this);
        listAdapter.setDataList(mItemLists);
        lvLongClick.setAdapter(listAdapter);
        lvLongClick.setOnItemClickListener(listAdapter);
    }

    @Override
    public void show(){
        super.show();
        // Applied after super.show(), so the 83 percent width acts on the window that has just
        // been shown.
        DialogWindowSizer.applyDialogWidth(this);
    }



    /**
     * 列表适配器，同时处理列表项的点击事件
     */
    public class LongClickDialogAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * The dialog that a click closes; the listener and clickedObj are read from the enclosing
         * dialog's fields.
         */
        private LongClickDialog2 mDialog = null;
        private LayoutInflater mInflater = null;
        /**
         * Holds the caller's list by reference, so getCount and getView read its current contents.
         */
        private ArrayList <DialogListClickItem2 > mDataLists = null;

        public LongClickDialogAdapter(LongClickDialog2 dialog) {
            this.mDialog = dialog;
            mInflater = LayoutInflater.from(dialog.getContext());
        }

        public void setDataList( ArrayList<DialogListClickItem2> objects){
            mDataLists = objects;
        }

        public int getCount() {
            return mDataLists.size();
        }

        public Object getItem(int position) {
            return mDataLists.get(position);
        }

        public long getItemId(int position) {
            // Ids are just positions; the item's own id reaches the outside only through
            // onItemClick.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            // View recycling: a row is inflated only when no convertView is offered, and both text
            // views are cached in the holder stored in the tag.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.dialog_longclick_item2, null);
                holder =new ItemViewHolder();

                holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_name);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_item_des);
                convertView.setTag(holder);
            }
            else{
                holder = (ItemViewHolder) convertView.getTag();
            }


            DialogListClickItem2 item = mDataLists.get(position);
            // Label and description are both set on every bind, so a recycled row never keeps the
            // text of the item it showed before; iconRes is not used.
            holder.nameView.setText(item.label);
            holder.descView.setText(item.description);

            return convertView;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The item is read before dismiss, and the dialog is dismissed before the listener
            // runs.
            DialogListClickItem2 clickDialogItem = mDataLists.get(position);
            mDialog.dismiss();

            if(mOnLongClickItemListener!=null){
                // Sends the item's id field, so two items with the same id look the same to the
                // listener.
                mOnLongClickItemListener.onLongClickItem(clickDialogItem.id,getClickedObj());
            }

        }

        private class ItemViewHolder{
            /**
             * Caches both text views of a row so recycled rows skip findViewById.
             */
            TextView nameView;
            TextView descView;
        }

    }

    public Object getClickedObj() {
        return clickedObj;
    }

    /**
     * Set before show() by the static helpers; the value is read when a row is clicked.
     */
    public void setClickedObj(Object clickedObj) {
        this.clickedObj = clickedObj;
    }


}
