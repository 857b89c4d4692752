/*
 * Base for a flag view over the color picker that shows or hides itself as touch events are passed
 * to d, following its FlagMode; subclasses display the picked color through c.
 */
package com.skydoves.colorpickerview.o;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.FadeUtils;
import com.skydoves.colorpickerview.flag.FlagMode;

/** A view that is shown or hidden on touch events according to its flag mode. */
public abstract class b_2 extends RelativeLayout {

  private FlagMode flagMode;
  private boolean flipAble;

  protected b_2() {
    super(null);
  }

  /**
   * In LAST mode the view hides on down and move and reappears on up. In FADE mode it fades in on
   * down and fades out on up. Any other action, such as cancel, makes it visible.
   */
  public void d(MotionEvent motionEvent) {
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (getFlagMode() == FlagMode.LAST) {
          a();
        } else if (getFlagMode() == FlagMode.FADE) {
          FadeUtils.fadeIn(this);
        }
        break;
      case MotionEvent.ACTION_UP:
        if (getFlagMode() == FlagMode.LAST) {
          e();
        } else if (getFlagMode() == FlagMode.FADE) {
          FadeUtils.fadeOut(this);
        }

        // Runs on every up outside FADE mode, so a touch ends with the view visible there.
        if (getFlagMode() != FlagMode.FADE) {
          e();
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (getFlagMode() == FlagMode.LAST) {
          a();
        }
        break;
      default:
        e();
        break;
    }
  }

  public abstract void c(ColorEnvelope color);

  public void e() {
    setVisibility(View.VISIBLE);
  }

  public void a() {
    setVisibility(View.GONE);
  }

  public FlagMode getFlagMode() {
    return flagMode;
  }

  public void setFlagMode(FlagMode flagMode) {
    this.flagMode = flagMode;
  }

  /**
   * Returns the flipAble setting stored by setFlipAble; nothing in this class reads it.
   */
  public boolean b() {
    return flipAble;
  }

  public void setFlipAble(boolean flipAble) {
    this.flipAble = flipAble;
  }
}
