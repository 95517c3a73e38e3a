/*
 * RecyclerView adapter for one voucher list whose type (valid, finished or expired) comes from the
 * VoucherListBean it was last given. setVoucherList must run before the first holder is created,
 * because both creating and binding read that bean's type. The type decides the status icon and
 * text colours when a holder is created, and which date or amount text appears when a row is
 * bound. appendVoucherList adds later pages to the end of the list and reports the inserted range.
 */
package com.evrovan.reader.voucher;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.MyVoucherItemBinding;
import com.evrovan.webview.R;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class MyVoucherAdapter extends RecyclerView.Adapter{

    private List<VoucherListBean.VoucherBean> vouchers;

    private Context context;
    private VoucherListBean voucherListBean;

    public MyVoucherAdapter(Context context){
        vouchers = new ArrayList<>();
        this.context = context;
    }

    public void setVoucherList(VoucherListBean voucherList){
        this.voucherListBean = voucherList;
        // The adapter keeps the list reference returned by getList, and appendVoucherList later
        // adds to that same list. No change notification is sent here.
        this.vouchers = voucherList.getList();
    }

    public void appendVoucherList(VoucherListBean voucherList){
        if(!ListUtils2.isEmpty(vouchers)){
            // New items go after the current last item. With 10 items they start at index 10.
            int pos = vouchers.size();
            vouchers.addAll(pos, voucherList.getList());
            notifyItemRangeInserted(pos,voucherList.getList().size());
        }else{
            // An empty or missing current list is replaced outright by the new page, as if
            // setVoucherList had been called.
            setVoucherList(voucherList);
        }
    }

    public VoucherItemHolder createItemHolder(ViewGroup parent, int type){
        MyVoucherItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),R.layout.adapter_my_voucher_item,parent,false);
        // Styling happens once, when the holder is created, so every row in this adapter shares
        // the list's type. A valid list uses orange amount and label text; the other types use
        // dark gray text and differ only in the icon.
        if (voucherListBean.getType() == MyVoucherActivity.VALID_VOUCHER) {
            binding.statusImage.setImageResource(R.drawable.my_voucher_valid);
            binding.amountText.setTextColor(context.getResources().getColor(R.color.my_voucher_text_orange));
            binding.labelText.setTextColor(context.getResources().getColor(R.color.my_voucher_text_orange));
        } else {
            if (voucherListBean.getType() == MyVoucherActivity.FINISHED_VOUCHER) {
                binding.statusImage.setImageResource(R.drawable.my_voucher_finished);
            } else {
                binding.statusImage.setImageResource(R.drawable.my_voucher_expired);
            }
            binding.amountText.setTextColor(context.getResources().getColor(com.video.R.color.text_333333));
            binding.labelText.setTextColor(context.getResources().getColor(com.video.R.color.text_333333));
        }

        return new VoucherItemHolder(binding.getRoot());
    }

    public void bindItemHolder(VoucherItemHolder holder, int pos) {

        // Gets back the binding that DataBindingUtil.inflate attached to the row's root view when
        // the holder was created.
        MyVoucherItemBinding binding = (MyVoucherItemBinding) DataBindingUtil.getBinding(holder.itemView);
        VoucherListBean.VoucherBean voucher = vouchers.get(pos);

        if (voucherListBean.getType() == MyVoucherActivity.VALID_VOUCHER) {
            // A valid voucher shows its expiry date and its remaining amount.
            binding.statusText.setText("有效期至 " + DateUtils.formatDate(voucher.getExpireTime()));
            binding.amountText.setText(String.valueOf(voucher.getLeft()));
        } else if (voucherListBean.getType() == MyVoucherActivity.FINISHED_VOUCHER) {
            binding.statusText.setText("已使用");
            // A finished voucher shows the amount spent rather than the amount left.
            binding.amountText.setText(String.valueOf(voucher.getSpent()));
        } else {
            // Any type other than valid or finished is shown as expired, with its expiry date and
            // remaining amount.
            binding.statusText.setText("已于 " + DateUtils.formatDate(voucher.getExpireTime()) + " 过期");
            binding.amountText.setText(String.valueOf(voucher.getLeft()));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((VoucherItemHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, which can happen if a bean's getList returned null.
        return vouchers != null ? vouchers.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position.
        return position;
    }


    public class VoucherItemHolder extends RecyclerView.ViewHolder{

        public VoucherItemHolder(View itemView) {
            super(itemView);
        }
    }

}
