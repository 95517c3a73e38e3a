package com.evrovan.novel.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evrovan.novel.paysdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebInfoInterface {

    protected Activity mContent;

    private String chapterId;

    WebView mWeb;

    private UpdatePopupHeightListener mUpdatePopupHeightListener;

    public interface UpdatePopupHeightListener {

      /**
       *  @param height 弹窗高度
       */
      public void updatePopupHeight(int height);
    }
    
    public interface WebInterfaceCallBack {

        /**
         * @param rmb
         * @param finish
         * @param fail
         * @param order
         */
        public void doAlipay(String rmb,String finish,String fail,String order);

        /**
         * @param rmb
         * @param finish
         * @param fail
         * @param order
         * @param ocbCallback
         */
        public void doAlipayOcb(String rmb,String finish,String fail,String order,String ocbCallback);

        /**
         * @param rmb
         * @param finish
         * @param fail
         * @param mOrderStr
         */
        public void doPay(String rmb,String finish,String fail,String mOrderStr);

        /**
         * @param rmb
         * @param finish
         * @param fail
         * @param mOrderStr
         * @param ocbCallback
         */
        public void doPayOcb(String rmb,String finish,String fail,String mOrderStr,String ocbCallback);

        public void updateTitle(String title);
    }

    public WebInfoInterface(Activity context, WebView web) {
        mContent = context;
        mWeb = web;
    }

    @JavascriptInterface
    public void todetail(final int status, final String s) {
        Log.v("buy", "todetail s:" + s);
        if (s != null) {
            mContent.runOnUiThread(new Runnable() {
                public void run() {
                    onJS(s);
                }
            });
        }
    }

    public void onJS(final String s) {

        Log.e("yuanye", s);
        JSONObject json = null;
        try {
            json = new JSONObject(s);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (json != null) {
              /*
               * 更新popup高度
               */
              getHeight(json);
              
              /*
               * 启动积分兑换
               */
              if (startCreditExchangeActivity(json)) {
                return;
              }

              /*
               * page类型
               */
              if (pageType(json)) {
                return;
              }

              /*
               * 关闭窗口
               */
              if (closeActivity(json)) {
                return;
              }

              /*
               * 更新标题
               */
              if (updateTitle(json)) {
                return;
              }

              /*
               * 微信支付
               */
              if (showWeixinpay(json)) {
                return;
              }

              /*
               * 微信支付
               */
              if (showWeixinpayOcb(json)) {
                return;
              }
              
              /*
               * 自动购买状态
               */
              if (autoBuy(json)) {
                return;
              }

              /*
               * 购买成功
               */
              if (buySuccess(json)) {
                return;
              }

              /*
               * 启动activity
               */
              if (startActivity(json)) {
                return;
              }

              /*
               * 支付宝
               */
              if (showAlipay(json)) {
                return;
              }

              /*
               * 支付宝
               */
              if (showAlipayOcb(json)) {
                return;
              }

              if (rechargeSuccess(json)) {
                return;
              }

              if (startCreditExchangeReadLengthActivity(json)) {
                return;
              }
        }
    }
    
    /**
     * 是否包含 activity 字段
     * 
     * @param json
     */
    private boolean startActivity(JSONObject json) {
        
        JSONObject readLengthExchangeActivity = json
            .optJSONObject("activity");

        if (readLengthExchangeActivity != null) {
            
            return true;
        } else {
        
            return false;
        }
    }    
    
    /**
     * 启动积分兑换activity CreditExchangeActivity
     * 
     * @param json
     */
    private boolean startCreditExchangeActivity(JSONObject json) {
        
        JSONObject screditExchangeActivity = json
            .optJSONObject("startCreditExchangeActivity");

        if (null != screditExchangeActivity) {
            Intent exchangeIntent = new Intent();
            exchangeIntent
                .setClassName(mContent, "com.evrovan.reader.authbook.CreditExchangeActivity");
            mContent.startActivity(exchangeIntent);
            mContent.finish();
            return true;
            
        } else {
            
            return false;
        }
    }
    
    /**
     * 启动阅读时长兑换activity ExchangeReadLengthActivity
     * 
     * @param json
     */
    private boolean startCreditExchangeReadLengthActivity(JSONObject json) {
        
        JSONObject readLengthExchangeActivity = json
            .optJSONObject("startCreditExchangeReadLengthActivity");

        if (null != readLengthExchangeActivity) {
            Intent exchangeIntent = new Intent();
            exchangeIntent.setClassName(mContent, "com.evrovan.reader.ExchangeReadLengthActivity");
            mContent.startActivity(exchangeIntent);
            mContent.finish();
            return true;
            
        } else {
        
            return false;
        }
    }
    
    /*
     * 是不是页面类型
     * 
     * @param json
     */
    private boolean pageType(JSONObject json) {
        String exchangeCredit2 = json.optString("pageType");
        if (null != exchangeCredit2 && !exchangeCredit2.equals("")) {
            return true;
        }
        
        return false;
    }
    
    private boolean rechargeSuccess(JSONObject json) {
        JSONObject rechargeSucc = json
            .optJSONObject("rechargeSucc");
        
        if (rechargeSucc != null) {
            
            return true;
        } else {
            
            return false;
        }
    }
    
    private void getHeight(JSONObject json) {
        String popupHeight = json.optString("height");
            if (null != popupHeight && !popupHeight.equals("")
                    && mUpdatePopupHeightListener != null) {
                mUpdatePopupHeightListener.updatePopupHeight(Integer.parseInt(popupHeight));
            }
    }
    
    /*
     * 关闭窗口
     * 
     * @param json
     */
    private boolean closeActivity(JSONObject json) {
	    
	    JSONObject closeActivity = json
            .optJSONObject("closeActivity");

	    if (closeActivity != null) {

	        mContent.finish();
            if (BuyActivity.class == mContent.getClass()) {
                mContent.overridePendingTransition(0, 0);
            }
	        return true;
	    } else {

	        return false;
	    }

	}
	
	/*
	 * 更新标题
	 * 
	 * @param json
	 */
	private boolean updateTitle(JSONObject json) {
        
        JSONObject showWeixinpay = json
            .optJSONObject("title");

        if (null != showWeixinpay) {
            String title = showWeixinpay.optString("title");
            
            if (BuyActivity.class == mContent.getClass()) {
                ((BuyActivity) mContent).updateTitle(title);
            }
            return true;
        } else {

            return false;
        }

    }
	
	private boolean showAlipay(JSONObject json) {
	    
        JSONObject showAlipayInfo = json
            .optJSONObject("alipay");

        if (showAlipayInfo != null) {
            String price = showAlipayInfo.optString("rmb");
            String finishScript = showAlipayInfo.optString("finish");
            String failScript = showAlipayInfo.optString("fail");
            String orderStr = showAlipayInfo.optString("createOrder");

            if (mContent instanceof WebInterfaceCallBack) {
                ((WebInterfaceCallBack) mContent).doAlipay(price, finishScript, failScript,
                    orderStr);
            }

            return true;
        } else {

            return false;
        }
    }
	
    private boolean showAlipayOcb(JSONObject json) {
        
        JSONObject showAlipayInfo = json
            .optJSONObject("alipayOcb");

        if (showAlipayInfo != null) {
            String price = showAlipayInfo.optString("rmb");
            String ocbCallback = showAlipayInfo.optString("ocbCallback");
            String finishScript = showAlipayInfo.optString("finish");
            String failScript = showAlipayInfo.optString("fail");
            String orderStr = showAlipayInfo.optString("createOrder");

            if (mContent instanceof WebInterfaceCallBack) {
                ((WebInterfaceCallBack) mContent).doAlipayOcb(price, finishScript, failScript, orderStr, ocbCallback);
            }

            return true;
        } else {

            return false;
        }
    }

    private boolean showWeixinpay(JSONObject json) {

        JSONObject showWeixinpay = json
            .optJSONObject("weixin");

        if (null != showWeixinpay) {
            String price = showWeixinpay.optString("rmb");
            String finishScript = showWeixinpay.optString("finish");
            String failScript = showWeixinpay.optString("fail");
            String orderStr = showWeixinpay.optString("createOrder");

            if (mContent instanceof WebInterfaceCallBack) {
              
              if (!Utils.isPackageExist("com.tencent.mm", mContent)){
                if (PaySdkManager.sVerifyCallback != null) {
                  PaySdkManager.sVerifyCallback.onToast(mContent.getString(R.string.weixin_uninstall));
                }
                return true;
            }

                ((WebInterfaceCallBack) mContent).doPay(price, finishScript, failScript, orderStr);
            }

            return true;
        } else {

            return false;
        }
    }
    
    private boolean showWeixinpayOcb(JSONObject json) {

        JSONObject showWeixinpay = json
            .optJSONObject("weixinOcb");

        if (null != showWeixinpay) {
            String price = showWeixinpay.optString("rmb");
            String finishScript = showWeixinpay.optString("finish");
            String ocbCallback = showWeixinpay.optString("ocbCallback");
            String failScript = showWeixinpay.optString("fail");
            String orderStr = showWeixinpay.optString("createOrder");

            if (mContent instanceof WebInterfaceCallBack) {
              
              if (!Utils.isPackageExist("com.tencent.mm", mContent)){
                if (PaySdkManager.sVerifyCallback != null) {
                  PaySdkManager.sVerifyCallback.onToast(mContent.getString(R.string.weixin_uninstall));
                }
                return true;
            }

                ((WebInterfaceCallBack) mContent).doPayOcb(price, finishScript, failScript, orderStr, ocbCallback);
            }

            return true;
        } else {

            return false;
        }
    }
    
    private boolean autoBuy(JSONObject json) {

        JSONObject autobuy = json
            .optJSONObject("autoBuyStatus");

        if (null != autobuy) {
            autobuy.optInt("checked");
            return true;
        } else {

            return false;
        }
    }
    
    
	
	private boolean buySuccess(JSONObject json) {
	    
        JSONObject buySuccInfo = json
            .optJSONObject("buySucc");

        if (null != buySuccInfo) {
            int cost = buySuccInfo.optInt("cost");
            int accountleft = buySuccInfo.optInt("yue");
            int amount = buySuccInfo.optInt("amount");
            int lastBuyIndex = buySuccInfo.optInt("lastBuyIndex");
            buySuccInfo.optString("lastBuyCkey");
            String decryptKey = buySuccInfo.optString("decryptKey");
            String toast = buySuccInfo.optString("toast");
            Intent buySucc = new Intent();
            buySucc.putExtra("cost", cost);
            buySucc.putExtra("accountleft", accountleft);
            buySucc.putExtra("amount", amount);
            buySucc.putExtra("fromBuySucc", true);
            buySucc.putExtra("lastBuyIndex", lastBuyIndex);
            buySucc.putExtra("decryptKey", decryptKey);

            if (BuyActivity.class == mContent.getClass()) {
                if (PaySdkManager.sVerifyCallback != null) {
                  PaySdkManager.sVerifyCallback.onToast(toast);
                }
                if (null !=PaySdkManager.sCallback) {
                    PaySdkManager.sCallback.onResult(0, "" + buySuccInfo.toString());
                }
                mContent.finish();
                mContent.overridePendingTransition(0, 0);
            }
            return true;
        } else {

            return false;
        }
	}

	
	public void setChapterId(String chapterId) {
	    this.chapterId = chapterId;
	}
	
	/**
	 * @param updatePopupHeightListener
	 */
	public void setUpdatePopupHeightListener(
	    UpdatePopupHeightListener updatePopupHeightListener) {
        this.mUpdatePopupHeightListener = updatePopupHeightListener;
    }
}
