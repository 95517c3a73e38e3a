package com.evrovan.activity.src.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.R;

/**
 * The credit exchange screen: balances, the amount to exchange, the auto-exchange switch and three recommended books.
 */
public class ActivityCreditExchangeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(5,
            new String[] {"layout_sodou_shuquan_in_exchange"},
            new int[] {6},
            new int[] {R.layout.layout_sodou_shuquan_in_exchange});
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.ImageView backButton;
    @NonNull
    public final android.view.View rightButtonBg;
    @NonNull
    public final android.widget.LinearLayout errorView;
    @NonNull
    public final android.widget.ScrollView contentLayout;
    @NonNull
    public final SodouShuquanInExchangeBinding sodouShuquanInExchange;
    @NonNull
    public final android.widget.TextView todayLeftCanCredit;
    @NonNull
    public final android.widget.TextView sodouExchangeRate;
    @NonNull
    public final android.widget.EditText inputExchangeNum;
    @NonNull
    public final android.widget.TextView exchangeAll;
    @NonNull
    public final android.widget.TextView exchangeTips;
    @NonNull
    public final android.widget.TextView exchangeButton;
    @NonNull
    public final android.widget.CheckBox autoExchangeSodouCheck;
    @NonNull
    public final android.widget.TextView autoExchangeSodouDes;
    @NonNull
    public final android.widget.TextView recommandTitle;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView leftRecommandBookCover;
    @NonNull
    public final android.widget.TextView leftRecommandBookName;
    @NonNull
    public final android.widget.TextView leftRecommandBookAuthor;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView middleRecommandBookCover;
    @NonNull
    public final android.widget.TextView middleRecommandBookName;
    @NonNull
    public final android.widget.TextView middleRecommandBookAuthor;
    @NonNull
    public final com.taltevel.common.imagecache.target.RecyclingImageView rightRecommandBookCover;
    @NonNull
    public final android.widget.TextView rightRecommandBookName;
    @NonNull
    public final android.widget.TextView rightRecommandBookAuthor;
    /**
     * One bit per included binding, then one per variable; the highest bit asks for a full rebind.
     */
    private long mDirtyFlags = -1L;

    public ActivityCreditExchangeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, new View[] {root});
    }

    public ActivityCreditExchangeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        super(bindingComponent, roots[0], 1);
        final Object[] bindings = mapBindings(bindingComponent, roots, 25, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.backButton = (android.widget.ImageView) bindings[1];
        this.backButton.setTag(null);
        this.rightButtonBg = (android.view.View) bindings[2];
        this.rightButtonBg.setTag(null);
        this.errorView = (android.widget.LinearLayout) bindings[3];
        this.errorView.setTag(null);
        this.contentLayout = (android.widget.ScrollView) bindings[4];
        this.contentLayout.setTag(null);
        ((View) bindings[5]).setTag(null);
        this.sodouShuquanInExchange = (SodouShuquanInExchangeBinding) bindings[6];
        setContainedBinding(this.sodouShuquanInExchange);
        this.todayLeftCanCredit = (android.widget.TextView) bindings[7];
        this.todayLeftCanCredit.setTag(null);
        this.sodouExchangeRate = (android.widget.TextView) bindings[8];
        this.sodouExchangeRate.setTag(null);
        this.inputExchangeNum = (android.widget.EditText) bindings[9];
        this.inputExchangeNum.setTag(null);
        this.exchangeAll = (android.widget.TextView) bindings[10];
        this.exchangeAll.setTag(null);
        this.exchangeTips = (android.widget.TextView) bindings[11];
        this.exchangeTips.setTag(null);
        this.exchangeButton = (android.widget.TextView) bindings[12];
        this.exchangeButton.setTag(null);
        this.autoExchangeSodouCheck = (android.widget.CheckBox) bindings[13];
        this.autoExchangeSodouCheck.setTag(null);
        this.autoExchangeSodouDes = (android.widget.TextView) bindings[14];
        this.autoExchangeSodouDes.setTag(null);
        this.recommandTitle = (android.widget.TextView) bindings[15];
        this.recommandTitle.setTag(null);
        this.leftRecommandBookCover = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[16];
        this.leftRecommandBookCover.setTag(null);
        this.leftRecommandBookName = (android.widget.TextView) bindings[17];
        this.leftRecommandBookName.setTag(null);
        this.leftRecommandBookAuthor = (android.widget.TextView) bindings[18];
        this.leftRecommandBookAuthor.setTag(null);
        this.middleRecommandBookCover = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[19];
        this.middleRecommandBookCover.setTag(null);
        this.middleRecommandBookName = (android.widget.TextView) bindings[20];
        this.middleRecommandBookName.setTag(null);
        this.middleRecommandBookAuthor = (android.widget.TextView) bindings[21];
        this.middleRecommandBookAuthor.setTag(null);
        this.rightRecommandBookCover = (com.taltevel.common.imagecache.target.RecyclingImageView) bindings[22];
        this.rightRecommandBookCover.setTag(null);
        this.rightRecommandBookName = (android.widget.TextView) bindings[23];
        this.rightRecommandBookName.setTag(null);
        this.rightRecommandBookAuthor = (android.widget.TextView) bindings[24];
        this.rightRecommandBookAuthor.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        sodouShuquanInExchange.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (sodouShuquanInExchange.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variable with an id in the BR list, so none is set by id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any change inside an included binding (fieldId 0 is "everything") marks its bit.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < 1) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(sodouShuquanInExchange);
    }

    @NonNull
    public static ActivityCreditExchangeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_credit_exchange, root, attachToRoot);
    }

    @NonNull
    public static ActivityCreditExchangeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_credit_exchange carries this tag; any other view throws.
        if (!"layout/activity_credit_exchange_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCreditExchangeBinding(bindingComponent, view);
    }
}
