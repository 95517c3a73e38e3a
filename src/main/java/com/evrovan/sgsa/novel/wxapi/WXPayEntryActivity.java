package com.evrovan.sgsa.novel.wxapi;

/**
 * Empty subclass; all behaviour comes from the parent activity class.
 */
public class WXPayEntryActivity extends com.evrovan.activity.src.wxapi.WXPayEntryActivity {
}
