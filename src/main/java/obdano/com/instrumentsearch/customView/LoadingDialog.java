/*
 * Shows a dialog the back key can't cancel, holding a Loading58Path view that bounces through a
 * looping chain of six animator sets. Three rise steps move the view up while rotating it, and
 * they alternate with three drop steps that move it down. The constructor builds all six sets
 * once. onStart clears their listeners and wires each set's end to start the next, calling the
 * view's nextPath after every rise. The last drop restarts the chain only while play is true, and
 * dismiss and onStop clear that flag.
 */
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

public class LoadingDialog extends Dialog {
    /**
     * Length in milliseconds for the drop and rotation sets. It is also applied to each whole rise
     * set, which overrides the 500 set in riseVA.
     */
    private int duration = 600;
    /**
     * True from onStart until dismiss or onStop; read only when the last drop ends, to decide
     * whether to loop again.
     */
    boolean play;
    Loading58Path view;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);

        View v = LayoutInflater.from(context).inflate(R.layout.loding58view, null);
        // Bounce height: rises target translationY -drop and drops target +drop, so after the
        // first rise each step travels twice this distance.
        int drop = DisplayUtil.dip2px(context, 50);

        // view must be assigned before the builders below, because each one creates an animator
        // that targets it.
        view = v.findViewById(R.id.loading58);
        dropSet1 = dropVA(0, drop);
        dropSet2 = dropVA(0, drop);
        dropSet3 = dropVA(0, drop);

        riseSet1 = new AnimatorSet();
        // Rotation targets are absolute, so the three rises turn the view to 240, then 90, then
        // 180 degrees, each from whatever angle it already holds.
        AnimatorSet rotation1 = rotation(240);
        riseSet1.playTogether(riseVA(0, -drop), rotation1);
        // AnimatorSet.setDuration applies to every child, so the translation and the rotation both
        // run for 600.
        riseSet1.setDuration(duration);

        riseSet2 = new AnimatorSet();
        AnimatorSet rotation2 = rotation(90);
        riseSet2.playTogether(riseVA(0, -drop), rotation2);
        riseSet2.setDuration(duration);

        riseSet3 = new AnimatorSet();
        AnimatorSet rotation3 = rotation(180);
        riseSet3.playTogether(riseVA(0, -drop), rotation3);
        riseSet3.setDuration(duration);

        setCancelable(false);
        setContentView(v, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Animates translation from the view's current value to the given target, with acceleration
     * like a fall.
     */
    private AnimatorSet dropVA(float translationX, float translationY) {
        AnimatorSet set = new AnimatorSet();
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", translationX);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", translationY);
        set.play(ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder));
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        return set;
    }

    private AnimatorSet riseVA(float translationX, float translationY) {
        AnimatorSet set = new AnimatorSet();
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("translationX", translationX);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("translationY", translationY);
        set.play(ObjectAnimator.ofPropertyValuesHolder(view, xHolder, yHolder));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    /**
     * With a single value, ofFloat animates from the current rotation to angle.
     */
    private AnimatorSet rotation(float angle) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "rotation", angle));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        return set;
    }

    final AnimatorSet dropSet1, dropSet2, dropSet3;
    final AnimatorSet riseSet1, riseSet2, riseSet3;

    @Override
    public void dismiss() {
        super.dismiss();
        play = false;
    }

    public boolean isPlay() {
        return play;
    }

    /**
     * No-op listener, so each link in the chain below overrides only onAnimationEnd.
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
        for (AnimatorSet step : new AnimatorSet[]{riseSet1, dropSet1, riseSet2, dropSet2, riseSet3, dropSet3}) step.removeAllListeners();
        riseSet1.start();
        view.start();
        riseSet1.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropSet1.start();
                view.nextPath();
            }
        });
        dropSet1.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                riseSet2.start();
            }
        });
        riseSet2.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropSet2.start();
                view.nextPath();
            }
        });
        dropSet2.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                riseSet3.start();
            }
        });
        riseSet3.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dropSet3.start();
                view.nextPath();
            }
        });
        dropSet3.addListener(new AnimEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // play is checked only here, so after a stop the running cycle still plays its
                // remaining steps, and only the restart is skipped.
                if (play) {
                    riseSet1.start();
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
