package com.coloros.mcssdk.message;

import android.content.Context;

public final class b_2
  implements c
{
  @Override
  public final void a(Context context, com.coloros.mcssdk.e.c message, com.coloros.mcssdk.d.a_2 callback)
  {
    // Only messages of type 4105 are handed on to the callback
    if ((message != null) && (message.a() == 4105))
    {
      // Any message reporting type 4105 must be a com.coloros.mcssdk.e.b_2, or this cast throws
      // ClassCastException.
      com.coloros.mcssdk.e.b_2 typedMessage = (com.coloros.mcssdk.e.b_2)message;
      if (callback != null) {
        callback.processMessage(context, typedMessage);
      }
    }
  }
}
