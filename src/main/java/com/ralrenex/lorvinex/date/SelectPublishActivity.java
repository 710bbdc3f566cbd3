/*
 * Shows a chooser with three publish options that slide up into view and slide back down before
 * the screen closes. initView wires the option rows and the close button to onClick, which routes
 * by view ID. The routes lead to a photo editor, a date publish screen, or a server check that
 * gates the second photo option. Closing, by the close button or by back, runs the hide animation
 * and calls finish only when it ends. Each route that starts another screen also finishes this
 * one.
 */
package com.ralrenex.lorvinex.date;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralrenex.entity.HasFreeQQ;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListenerAdapter;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;

public class SelectPublishActivity extends LorvinexBaseActivity implements View.OnClickListener {


    @Bind(R.id.parent_photo)
    LinearLayout mParentPhoto;
    @Bind(R.id.parent_redpg_photo)
    LinearLayout mParentRedpgPhoto;
    @Bind(R.id.parent_date)
    LinearLayout mParentDate;
    @Bind(R.id.btn_close)
    ImageButton mCloseBtn;
    @Bind(R.id.roo_view)
    View mRootView;
    @Bind(R.id.select_btn_containter)
    ViewGroup mSelectBtnContainter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_publish;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {

        ButterKnife.bind(this);

        mParentPhoto.setOnClickListener(this);
        mParentRedpgPhoto.setOnClickListener(this);
        mParentDate.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the rows' space in the layout; each show animation
        // makes its row visible as it starts.
        mParentPhoto.setVisibility(View.INVISIBLE);
        mParentRedpgPhoto.setVisibility(View.INVISIBLE);
        mParentDate.setVisibility(View.INVISIBLE);

        // The animations read mSelectBtnContainter.getHeight(), which is 0 before layout, so they
        // start from this callback 300 ms later instead of directly here.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSelectBtn();
            }
        }, 300);
    }


    private Animator makeShowAnim(View target) {
        // Moves the target's Y from the container's height up to 0 while fading it in; with a 400
        // px container the view starts 400 px down and ends at Y 0 in its own parent.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(target, View.Y, mSelectBtnContainter.getHeight(), 0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(target, View.ALPHA, 0, 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translateAnim, alphaAnim);

        return set;
    }

    private void showSelectBtn() {

        // Each animation moves an option's parent, while its listener makes the option itself
        // visible.
        Animator anim_1 = makeShowAnim((ViewGroup) mParentPhoto.getParent());
        anim_1.setDuration(150);
        anim_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mParentPhoto.setVisibility(View.VISIBLE);
            }
        });

        Animator anim_2 = makeShowAnim((ViewGroup) mParentRedpgPhoto.getParent());
        anim_2.setDuration(150);
        // Starts of 0, 50 and 100 ms with 150 ms each make the rows rise one after another, all
        // finished 250 ms after the set starts.
        anim_2.setStartDelay(50);
        anim_2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mParentRedpgPhoto.setVisibility(View.VISIBLE);
            }
        });

        Animator anim_3 = makeShowAnim((ViewGroup) mParentDate.getParent());
        anim_3.setDuration(150);
        anim_3.setStartDelay(100);
        anim_3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mParentDate.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim_1, anim_2, anim_3);
        animatorSet.start();
    }

    private void hideSelectBtn() {
        // Given a single value, ObjectAnimator moves Y from wherever the row currently is down to
        // the container's height.
        final ObjectAnimator anim_1 = ObjectAnimator.ofFloat((ViewGroup) mParentPhoto.getParent(), View.Y, mSelectBtnContainter.getHeight());
        anim_1.setDuration(150);
        // Delays run in reverse of showSelectBtn: the date row at 0 ms, the second photo row at 50
        // ms and the photo row at 100 ms, so the last row shown leaves first.
        anim_1.setStartDelay(100);
        anim_1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mParentPhoto.setVisibility(View.GONE);
            }
        });
        final Animator anim_2 = ObjectAnimator.ofFloat((ViewGroup) mParentRedpgPhoto.getParent(), View.Y, mSelectBtnContainter.getHeight());
        anim_2.setDuration(150);
        anim_2.setStartDelay(50);
        anim_2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mParentRedpgPhoto.setVisibility(View.GONE);
            }
        });
        final Animator anim_3 = ObjectAnimator.ofFloat((ViewGroup) mParentDate.getParent(), View.Y, mSelectBtnContainter.getHeight());
        anim_3.setDuration(150);
        anim_3.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The close button stops taking clicks once hiding begins.
                mCloseBtn.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mParentDate.setVisibility(View.GONE);
            }
        });
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim_3, anim_2, anim_1);
        // finish runs only when the whole set ends, about 250 ms after it starts, so the rows are
        // seen leaving before the screen closes.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animatorSet.start();
    }

    /**
     * super is not called, so back never closes the screen directly; hideSelectBtn finishes it
     * after the animation.
     */
    @Override
    public void onBackPressed() {
        hideSelectBtn();
    }


    private void gotoPublishDate() {
        startActivity(new Intent(this, SelectPublishDateActivity.class));
        finish();
    }

    private void gotoPublishPhoto() {
        Intent intent = new Intent(that, EditQQActivity.class);
        // This path sends editFlag 1; gotoPublishRedpgPhoto sends 9 for the other photo option.
        intent.putExtra("editFlag", 1);
        startActivity(intent);
        finish();
    }

    private void gotoPublishRedpgPhoto() {

        QQHttpManage.getInstance().hasFree(new OnHttpResponseListenerAdapter() {
            @Override
            public void onSucces(Object response, boolean isCache) {

                // A getS() value below 1 shows the response's error string. Otherwise the editor
                // opens only when getD() is non-null and its has_free is exactly 1. Any other
                // value shows a fixed message and leaves this screen open, since finish is called
                // only in the branch that opens the editor.
                HasFreeQQ hasFreeQQ = (HasFreeQQ) response;

                if (hasFreeQQ.getS() < 1) {
                    showMsg(hasFreeQQ.getErr_str());
                } else {
                    if (hasFreeQQ.getD() != null && hasFreeQQ.getD().getHas_free() == 1) {
                        Intent intent = new Intent(that, EditQQActivity.class);
                        intent.putExtra("editFlag", 9);
                        startActivity(intent);
                        finish();
                    } else {
                        showMsg("您需要先发1条普通照片");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the close button and back end in hideSelectBtn.
        switch (v.getId()) {
            case R.id.parent_photo:
                gotoPublishPhoto();
                break;
            case R.id.parent_redpg_photo:
                gotoPublishRedpgPhoto();
                break;
            case R.id.parent_date:
                gotoPublishDate();
                break;
            case R.id.btn_close:
                hideSelectBtn();
                break;

        }
    }
}
