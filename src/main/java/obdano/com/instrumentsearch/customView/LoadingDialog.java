package obdano.com.instrumentsearch.customView;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import obdano.com.instrumentsearch.R;
import obdano.com.instrumentsearch.util.DisplayUtil;

/**
 * Non-cancelable loading dialog that loops three rise-and-drop steps on the loading58 view while
 * it is shown.
 */
public class LoadingDialog extends Dialog {
    private int duration = 600;
    boolean play;
    Loading58Path view;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);

        View v = LayoutInflater.from(context).inflate(R.layout.loding58view, null);
        int drop = DisplayUtil.dip2px(context, 50);

        // The view must be found before the animators are built, since each ObjectAnimator targets
        // it.
        view = (Loading58Path) v.findViewById(R.id.loading58);
        // Each animator gets only an end value, so it runs from the view's current translation;
        // after the first rise the view moves between -drop and +drop, 50dp each side.
        dropSet1 = dropVA(0, drop);
        dropSet2 = dropVA(0, drop);
        dropSet3 = dropVA(0, drop);

        aList1 = new AnimatorSet();
        // Rotation targets are absolute, so each cycle turns to 240, back to 90, then on to 180
        // degrees.
        AnimatorSet rat1 = rotation(240);
        aList1.playTogether(riseVA(0, -drop), rat1);
        // setDuration on the outer set applies to every child, so the rise runs 600 ms here, not
        // the 500 set in riseVA.
        aList1.setDuration(duration);

        aList2 = new AnimatorSet();
        AnimatorSet rat2 = rotation(90);
        aList2.playTogether(riseVA(0, -drop), rat2);
        aList2.setDuration(duration);

        aList3 = new AnimatorSet();
        AnimatorSet rat3 = rotation(180);
        aList3.playTogether(riseVA(0, -drop), rat3);
        aList3.setDuration(duration);

        // Back key and outside touches do not close it; callers must call dismiss.
        setCancelable(false);
        setContentView(v, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private AnimatorSet dropVA(float top, float bottom) {
        AnimatorSet set = new AnimatorSet();
        PropertyValuesHolder topV = PropertyValuesHolder.ofFloat("translationX", top);
        PropertyValuesHolder bottomV = PropertyValuesHolder.ofFloat("translationY", bottom);
        set.play(ObjectAnimator.ofPropertyValuesHolder(view, topV, bottomV));
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        return set;
    }

    private AnimatorSet riseVA(float top, float bottom) {
        AnimatorSet set = new AnimatorSet();
        PropertyValuesHolder topV = PropertyValuesHolder.ofFloat("translationX", top);
        PropertyValuesHolder bottomV = PropertyValuesHolder.ofFloat("translationY", bottom);
        set.play(ObjectAnimator.ofPropertyValuesHolder(view, topV, bottomV));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    private AnimatorSet rotation(float angle) {
        AnimatorSet rat = new AnimatorSet();
        rat.play(ObjectAnimator.ofFloat(view, "rotation", angle));
        rat.setDuration(duration);
        rat.setInterpolator(new DecelerateInterpolator());
        return rat;
    }

    final AnimatorSet dropSet1, dropSet2, dropSet3;
    final AnimatorSet aList1, aList2, aList3;

    @Override
    public void dismiss() {
        super.dismiss();
        play = false;
    }

    public boolean isPlay() {
        return play;
    }

    /**
     * No-op listener so each step below only overrides onAnimationEnd.
     */
    class AnimEnd implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        play = true;
        // Listeners from an earlier show are dropped, so each step starts the next once.
        for (AnimatorSet step : new AnimatorSet[]{aList1, dropSet1, aList2, dropSet2, aList3, dropSet3}) step.removeAllListeners();
        // Chain order: rise 1, drop 1, rise 2, drop 2, rise 3, drop 3, then back to rise 1.
        aList1.start();
        view.start();
        aList1.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropSet1.start();
                view.nextPath();
            }
        });
        dropSet1.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                aList2.start();
            }
        });
        aList2.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropSet2.start();
                view.nextPath();
            }
        });
        dropSet2.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                aList3.start();
            }
        });
        aList3.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropSet3.start();
                view.nextPath();
            }
        });
        dropSet3.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only restart while shown; dismiss and onStop clear play, so the loop stops after
                // the current drop.
                if (play) {
                    aList1.start();
                    view.start();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        play = false;
    }
}
