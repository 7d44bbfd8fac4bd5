/*
 * Adds, removes, shows and hides views with alpha fades run by the view's ViewPropertyAnimator.
 * remove and hide do their real work in an end listener that sets alpha back to 1 and clears the
 * listener, so the view is opaque and listener-free when next used. A duration from setDuration
 * applies to every later call; until then the animator's own duration is used.
 */
package com.ralnerel.swapps.link;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class Fade {

   public void setDuration (long longtime)
   {
   	// Negative durations are ignored, while zero is accepted.
   	if (longtime>=0)
   	{
   	bDurationSet = true;
   	duration = longtime;
   	}
   }
    private boolean bDurationSet = false;
    private long duration = 300;
  
    public void remove (final View view)
    {
      // Only views whose parent is a ViewGroup are faded out and detached; others are left
      // unchanged.
      if (view.getParent() instanceof ViewGroup)
      {
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (bDurationSet) {
          view.animate().setDuration(duration);
        }
        view.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            parent.removeView(view);

            view.setAlpha(1);

            view.animate().setListener(null);
          }
        });
      }
    }

    public void add (View view, ViewGroup parent)
    {
      // Using the current child count as the index appends the view after the existing children.
      add(view, parent, parent.getChildCount());
    }

    public void add (
        final View view,
      ViewGroup parent,
      int  index
    )
    {

      // A view that already has a parent is skipped, since addView would reject it.
      if (view.getParent() == null)
      {
        view.setAlpha(0);
        parent.addView(view, index);

        if (bDurationSet) {
          view.animate().setDuration(duration);
        }
        view.animate().alpha(1);
      }

    }

    public void hide (final View view, final int visibility)
    {
      
      if (view.getVisibility() != View.VISIBLE)
      {
        return;  //already hidden
      }
      else if (visibility == View.INVISIBLE || visibility == View.GONE)
      {
      	if (bDurationSet) {
	  view.animate().setDuration(duration);
	}
        view.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {

            // Alpha returns to 1 while the view is no longer visible, so it appears opaque if it
            // is made visible directly.
            view.setAlpha(1);
            view.setVisibility(visibility);

            view.animate().setListener(null);
          }
        });
      }
    }

    public void show (View view)
    {

      // An already visible view is left as is. Otherwise it becomes visible at alpha 0 and fades
      // to 1.
      if (view.getVisibility() != View.VISIBLE)
      {
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);

        if (bDurationSet) {
          view.animate().setDuration(duration);
        }
        view.animate().alpha(1);

      }

    }
}
