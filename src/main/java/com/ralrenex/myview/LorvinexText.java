/*
 * A TextView subclass: each of its three constructors passes its arguments to the matching
 * TextView constructor and then calls init, whose body is empty.
 */
package com.ralrenex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LorvinexText extends TextView {
  public LorvinexText (Context context) {
    super (context);
    init(context);
  }

  public LorvinexText (Context context, AttributeSet attrs) {
    super (context, attrs);
    init (context);
  }

  public LorvinexText (Context context, AttributeSet attrs, int defStyle) {
    super (context, attrs, defStyle);
    init (context);
  }

  private void init(Context context){
  }
}
