/*
 * Runnable that asks the held adapter to redraw every row, silently swallowing any exception the
 * refresh throws.
 */
package com.evrovan.weixintopic.read.adapter;

class NovelWebviewCommentAdapter$1
  implements Runnable
{
  NovelWebviewCommentAdapter adapter;
  
  @Override
  public void run()
  {
    try
    {
      adapter.notifyDataSetChanged();
      return;
    }
    catch (Exception localException) {}
  }
}
