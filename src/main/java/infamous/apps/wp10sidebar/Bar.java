/*
 * Builds an overlay sidebar of shortcuts drawn over other apps through WindowManager: a
 * RelativeLayout window holding a GridView filled from SQLiteBase and, when swipe mode is off, a
 * separate arrow window that toggles it. start() must run first because it creates the windows,
 * views and animator sets that preference(), adapter(), hide(), show() and destroy() all use;
 * update() picks one of start, preference or adapter by keyword. Whether the panel is open is read
 * from the grid's x offset, which is 0 when open and -width or width when hidden. hide() and
 * show() animate that offset and the alpha, and swap the parent window between the opened and
 * closed layout params. Tapping an item launches or brings forward an app, runs a tool, or starts
 * a service for an action, then flashes the icon.
 */
package infamous.apps.wp10sidebar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class Bar {

    private Context c;
    private WindowManager wm;
    private LayoutInflater inflater;
    private Resources res;
    private PackageManager pm;
    /**
     * Snapshots taken at the top of preference() so it can tell which settings changed and rebuild
     * only the arrow parts that need it.
     */
    private int oldGravity;
    private boolean oldSwipe;
    private int oldArrowColor;
    private boolean swipe;
    /**
     * Window params for the expanded panel, the collapsed strip and the arrow button. The hide and
     * show listeners read these fields when they run, so preference() replacing them changes later
     * transitions too.
     */
    private WindowManager.LayoutParams opened, closed, arrow;
    private RelativeLayout parent;
    private GridView child;
    private ImageView arrowView;
    /**
     * Grid and window width in pixels, with the padding from the seek bar preference counted once
     * on each side.
     */
    private int width;
    private int height;
    private int gravity;
    private int gravityLeft = Gravity.LEFT;
    private int gravityRight = Gravity.RIGHT;
    /**
     * Resting opacity of the grid as a 0..1 factor. It is also scaled to 0..255 for the arrow
     * drawable and halved for the tap flash.
     */
    private float alpha;
    private int space;
    private int padding;
    /**
     * Rebuilt on every hide() or show(). The outside-touch and item handlers check isRunning on
     * both so that a new hide never interrupts a transition already in progress.
     */
    private AnimatorSet appear, disappear;
    /**
     * Milliseconds for slide animations. show() also waits this long before starting, and the tap
     * flash uses half of it for each step.
     */
    private int duration = 400;
    private Handler hand = new Handler();
    /**
     * Counts ACTION_MOVE events in a right-side gesture. The first three moves (count 0, 1, 2) are
     * skipped and it is reset on release.
     */
    private int count = 0;
    private boolean hideOutside;
    private boolean hideAfter;
    private int arrowWidth;
    private int arrowColor;

    /**
     * Only caches context services. Nothing is drawn and most fields stay unset until start()
     * runs.
     */
    public Bar(Context context) {
        this.c = context;
        this.res = context.getResources();
        this.pm = context.getPackageManager();

    }

    /**
     * Dispatches on an exact keyword; any other string does nothing.
     */
    public void update(String string) {
        if (string.equals("start")) {
            start();
        } else if (string.equals("preference")) {
            preference();
        } else if (string.equals("adapter")) {
            adapter();
        }
    }

    //Method for creating and set up the bar
    public void start() {
        // Empty sets are created up front so the isRunning checks in the touch and click handlers
        // work before the first hide() or show().
        appear = new AnimatorSet();
        disappear = new AnimatorSet();
        arrowWidth = PreferencesBase.getArrowWidth(c);
        arrowColor = PreferencesBase.getColor(c);
        swipe = PreferencesBase.getMode(c);
        // Example: a stored width of 60 with padding 5 gives a window and grid width of 70.
        width = PreferencesBase.getWidth(c) + PreferencesBase.getProgressPaddingSeekBar(c) * 2;
        height = PreferencesBase.getHeight(c);
        padding = PreferencesBase.getProgressPaddingSeekBar(c);
        gravity = PreferencesBase.getGravity(c);
        space = PreferencesBase.getProgressSpaceSeekBar(c);
        alpha = PreferencesBase.getProgressTransparencySeekBar(c);
        hideOutside = PreferencesBase.getHideOutside(c);
        hideAfter = PreferencesBase.getHideAfter(c);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        // The opened window watches outside touches so ACTION_OUTSIDE can reach the listener below
        // for hide-on-outside. Not focusable leaves key input with the app underneath. TYPE_PHONE
        // puts the window above other apps.
        opened = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        opened.gravity = gravity;
        // The closed strip drops the outside-touch flag, so outside touches are only reported
        // while the opened params are in use.
        closed = new WindowManager.LayoutParams(PreferencesBase.getClosedWidth(c), PreferencesBase.getClosedHeight(c),
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        closed.gravity = gravity;
        parent = new RelativeLayout(c);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Drives swipe gestures: a down press reveals the grid and expands the window, moves make
        // the grid follow the finger, and a release snaps it open or shut.
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Left bar
                if (gravity == gravityLeft) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // A grid offset that is not 0 means the grid is hidden. The window is
                        // widened to opened size so later moves are tracked across the full panel.
                        if (child.getX() != 0) {
                            child.setVisibility(View.VISIBLE);
                            wm.updateViewLayout(parent, opened);
                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // The left grid trails the finger by one width, and alpha grows with
                        // distance. Example with width 70: a finger at x 35 puts the grid at -35
                        // with half the resting alpha.
                        if (event.getX() < width) {
                            child.setX(event.getX() - width);
                            child.setAlpha(alpha * (event.getX() / width));
                        }
                        if (event.getX() >= width) {
                            child.setX(0);
                            child.setAlpha(alpha);

                        }
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // A release at or past half width opens, otherwise the grid closes. The
                        // offset checks skip the animation when the grid is already in place.
                        // Integer division makes width 71 split at 35.
                        if (event.getX() >= width / 2) {
                            if (child.getX() != 0) {
                                show();
                            }
                        } else {
                            if (child.getX() != -width) {
                                hide();
                            }
                        }
                    }
                }
                //Right bar
                if (gravity == gravityRight) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (child.getX() != 0) {
                            child.setVisibility(View.VISIBLE);
                            wm.updateViewLayout(parent, opened);
                            // The grid is parked two widths to the right, outside the window, so
                            // it stays out of sight until the skipped first moves have passed.
                            child.setX(width * 2);
                        }

                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (count > 2) {
                            // On the right side the finger position is the grid offset itself, and
                            // alpha fades with it. Example with width 70: a finger at 35 gives
                            // offset 35 and alpha times 0.5. Positions at or left of 0 clamp to
                            // fully open.
                            if (event.getX() > 0) {
                                child.setX(event.getX());
                                child.setAlpha(alpha * (1 - event.getX() / width));
                            }
                            if (event.getX() <= 0) {
                                child.setX(0);
                                child.setAlpha(alpha);
                            }
                        }
                        count++;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // Mirrors the left rule: a release in the left half opens the panel,
                        // otherwise it closes.
                        if (event.getX() <= width / 2) {
                            if (child.getX() != 0) {
                                show();
                            }
                        } else {
                            if (child.getX() != width) {
                                hide();
                            }
                        }
                        count = 0;
                    }
                }

                // This only fires while the opened params are applied. It is ignored during a
                // running animation so a hide cannot cut into a show.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (hideOutside) {
                        if (!appear.isRunning() && !disappear.isRunning()) {
                            hide();
                        }
                    }
                }

                return false;
            }
        });
        // The touch listener only uses child when an event arrives, so creating it after the
        // listener is fine. Events can only come once addView below has run.
        child = new GridView(c);
        parent.addView(child);
        child.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        child.setAdapter(new AppsAdapter(c));
        child.setVerticalScrollBarEnabled(false);
        child.setHorizontalScrollBarEnabled(false);
        child.setAlpha(alpha);
        // A transparent selector keeps pressed grid items from drawing a highlight.
        child.setSelector(res.getDrawable(R.drawable.transparent));
        child.setVerticalSpacing(space);
        // The bar starts out expanded, with the grid at offset 0 and full resting alpha.
        wm.addView(parent, opened);

        // The arrow is arrowWidth wide and twice as tall, placed at x = width so it sits just
        // outside the open panel. Example: arrowWidth 20 and width 70 give a 20 by 40 arrow at x
        // 70.
        arrow = new WindowManager.LayoutParams(arrowWidth, (arrowWidth * 2), width, 0,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        arrow.gravity = gravity;

        arrowView = new ImageView(c);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the panel, with offset 0 read as open.
                if (child.getX() == 0) {
                    hide();
                } else {
                    show();
                }
            }
        });
        //Check if swipe mode is enable
        if (!swipe) {
            //Check for the gravity
            if (gravity == gravityLeft) {
                arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, WindowManager.LayoutParams.WRAP_CONTENT));
                arrowView.setImageDrawable(res.getDrawable(R.drawable.white_arrow));
                // Multiply tinting turns the white arrow art into arrowColor.
                arrowView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY));
            } else {
                arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, WindowManager.LayoutParams.WRAP_CONTENT));
                // For a non-left gravity the arrow bitmap is rotated 180 degrees so it points the
                // other way, then tinted the same way.
                Bitmap arrowB = BitmapFactory.decodeResource(res, R.drawable.white_arrow);
                Bitmap arrowR;
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                arrowR = Bitmap.createBitmap(arrowB, 0, 0, (arrowB.getWidth()), (arrowB.getHeight()), matrix, true);
                arrowView.setImageBitmap(arrowR);
                arrowView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY));
            }
            // Converts the 0..1 alpha to drawable alpha. Example: 0.8 becomes 204.
            arrowView.getDrawable().setAlpha((int) (alpha * 255));
            wm.addView(arrowView, arrow);
            closed.width = 0;
        } else {
            closed.width = PreferencesBase.getClosedWidth(c);
        }
    }

    //Method for changing the parameters
    public void preference() {
        // Keeps the previous values so the comparisons below can detect a change in swipe mode,
        // gravity or colour.
        oldGravity = gravity;
        oldSwipe = swipe;
        oldArrowColor = arrowColor;
        arrowWidth = PreferencesBase.getArrowWidth(c);
        arrowColor = PreferencesBase.getColor(c);
        swipe = PreferencesBase.getMode(c);
        width = PreferencesBase.getWidth(c) + PreferencesBase.getProgressPaddingSeekBar(c) * 2;
        height = PreferencesBase.getHeight(c);
        padding = PreferencesBase.getProgressPaddingSeekBar(c);
        gravity = PreferencesBase.getGravity(c);
        space = PreferencesBase.getProgressSpaceSeekBar(c);
        alpha = PreferencesBase.getProgressTransparencySeekBar(c);
        hideOutside = PreferencesBase.getHideOutside(c);
        hideAfter = PreferencesBase.getHideAfter(c);

        // Fresh params are built from the reloaded settings. The window only picks them up in the
        // updateViewLayout calls at the end.
        opened = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        opened.gravity = gravity;
        closed = new WindowManager.LayoutParams(PreferencesBase.getClosedWidth(c), PreferencesBase.getClosedHeight(c),
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        closed.gravity = gravity;
        parent.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        child.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // A new adapter re-reads the database and redraws items with the new width and padding.
        child.setAdapter(new AppsAdapter(c));
        child.setAlpha(alpha);
        child.setVerticalSpacing(space);

        // The arrow x starts at 0 here and is corrected at the end, once the open or closed state
        // is known.
        arrow = new WindowManager.LayoutParams(arrowWidth, (arrowWidth * 2), 0, 0,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSPARENT);
        arrow.gravity = gravity;

        // Swipe mode was toggled, so the arrow window is removed when swipe turns on or added when
        // it turns off.
        if (swipe != oldSwipe) {
            if (swipe) {
                wm.removeView(arrowView);
            } else {
                if (gravity == gravityLeft) {
                    arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, WindowManager.LayoutParams.WRAP_CONTENT));
                    arrowView.setImageDrawable(res.getDrawable(R.drawable.white_arrow));
                    arrowView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY));
                    wm.addView(arrowView, arrow);
                } else {
                    arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, WindowManager.LayoutParams.WRAP_CONTENT));
                    Bitmap arrowB = BitmapFactory.decodeResource(res, R.drawable.white_arrow);
                    Bitmap arrowR;
                    Matrix matrix = new Matrix();
                    matrix.postRotate(180);
                    arrowR = Bitmap.createBitmap(arrowB, 0, 0, (arrowB.getWidth()), (arrowB.getHeight()), matrix, true);
                    arrowView.setImageBitmap(arrowR);
                    arrowView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY));
                    wm.addView(arrowView, arrow);
                }
            }
        }
        // && binds tighter than ||, so this reads as a gravity change while not in swipe mode, or
        // any colour change.
        if (gravity != oldGravity && !swipe || arrowColor != oldArrowColor) {
            if (gravity == gravityLeft) {
                arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, WindowManager.LayoutParams.WRAP_CONTENT));
                arrowView.setImageDrawable(res.getDrawable(R.drawable.white_arrow));
                arrowView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY));
            } else {
                arrowView.setLayoutParams(new LinearLayout.LayoutParams(arrowWidth, WindowManager.LayoutParams.WRAP_CONTENT));
                Bitmap arrowB = BitmapFactory.decodeResource(res, R.drawable.white_arrow);
                Bitmap arrowR;
                Matrix matrix = new Matrix();
                matrix.postRotate(180);
                arrowR = Bitmap.createBitmap(arrowB, 0, 0, (arrowB.getWidth()), (arrowB.getHeight()), matrix, true);
                arrowView.setImageBitmap(arrowR);
                arrowView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY));
            }
        }

        // Same closed-strip rule as in start(): zero width beside an arrow, or the configured
        // width as the swipe edge.
        if (!swipe) {
            arrowView.getDrawable().setAlpha((int) (alpha * 255));
            closed.width = 0;
        } else {
            closed.width = PreferencesBase.getClosedWidth(c);
        }

        // Reapplies the windows to match the current state: opened with the arrow beside the
        // panel, or closed with the arrow at the edge.
        if (child.getX() == 0) {
            wm.updateViewLayout(parent, opened);
            if (!swipe) {
                arrow.x = width;
                wm.updateViewLayout(arrowView, arrow);
            }
        } else {
            wm.updateViewLayout(parent, closed);
            if (!swipe) {
                arrow.x = 0;
                wm.updateViewLayout(arrowView, arrow);
            }
        }
    }

    //Method for updating the gridView
    public void adapter() {
        // Reloads the items from the database. The window itself is only touched when the new list
        // is empty.
        child.setAdapter(new AppsAdapter(c));
        if (child.getAdapter().getCount() == 0) {
            wm.removeView(parent);
            // Re-adds the window at opened size unless the grid sits at a hidden offset, in which
            // case it uses the closed params.
            if (child.getX() != -width && child.getX() != width) {
                wm.addView(parent, opened);
            } else {
                wm.addView(parent, closed);
            }
        }
    }

    //Method for removing the bar
    public void destroy() {
        // The arrow window was only added when swipe mode is off, so it is only removed in that
        // case.
        wm.removeView(parent);
        if (!swipe) {
            wm.removeView(arrowView);
        }
    }

    //Method for hiding the bar with animation
    public void hide() {
        // Nothing happens when the grid has no items. Otherwise the grid slides one width off its
        // side while fading to 0.
        if (child.getAdapter().getCount() != 0) {
            if (gravity == gravityLeft) {
                ObjectAnimator disappearP = ObjectAnimator.ofFloat(child, "x", child.getX(), -width);
                ObjectAnimator disappearA = ObjectAnimator.ofFloat(child, "alpha", child.getAlpha(), 0);
                disappear = new AnimatorSet();
                disappear.playTogether(disappearP, disappearA);
                disappear.setDuration(duration);
                disappear.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel finish the same way: the arrow goes back to the edge, the
                        // grid is hidden at its off-screen offset, and the window shrinks to the
                        // closed params. This leaves a consistent state even when the animation is
                        // interrupted.
                        if (!swipe) {
                            arrow.x = 0;
                            wm.updateViewLayout(arrowView, arrow);
                        }
                        child.setVisibility(View.GONE);
                        child.setX(-width);
                        child.setAlpha(0);
                        wm.updateViewLayout(parent, closed);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (!swipe) {
                            arrow.x = 0;
                            wm.updateViewLayout(arrowView, arrow);
                        }
                        child.setVisibility(View.GONE);
                        child.setX(-width);
                        child.setAlpha(0);
                        wm.updateViewLayout(parent, closed);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                disappear.start();
            } else {
                if (gravity == gravityRight) {
                    // The right-side grid slides toward +width.
                    ObjectAnimator disappearP = ObjectAnimator.ofFloat(child, "x", child.getX(), width);
                    ObjectAnimator disappearA = ObjectAnimator.ofFloat(child, "alpha", child.getAlpha(), 0);
                    disappear = new AnimatorSet();
                    disappear.playTogether(disappearP, disappearA);
                    disappear.setDuration(duration);
                    disappear.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!swipe) {
                                arrow.x = 0;
                                wm.updateViewLayout(arrowView, arrow);
                            }
                            child.setVisibility(View.GONE);
                            child.setX(width);
                            child.setAlpha(0);
                            wm.updateViewLayout(parent, closed);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (!swipe) {
                                arrow.x = 0;
                                wm.updateViewLayout(arrowView, arrow);
                            }
                            child.setVisibility(View.GONE);
                            child.setX(width);
                            child.setAlpha(0);
                            wm.updateViewLayout(parent, closed);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    disappear.start();
                }
            }
        }
    }

    //Method for showing the bar with animation
    public void show() {
        // The window is expanded and the grid made visible at once. The slide itself starts only
        // after a delay of one duration.
        child.setVisibility(View.VISIBLE);
        wm.updateViewLayout(parent, opened);
        ObjectAnimator appearP = ObjectAnimator.ofFloat(child, "x", child.getX(), 0);
        ObjectAnimator appearA = ObjectAnimator.ofFloat(child, "alpha", child.getAlpha(), alpha);
        appear = new AnimatorSet();
        appear.playTogether(appearP, appearA);
        appear.setDuration(duration);
        appear.setStartDelay(duration);
        appear.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moves the arrow to sit beside the opened panel.
                if (!swipe) {
                    arrow.x = width;
                    wm.updateViewLayout(arrowView, arrow);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact final values so a cancelled animation still leaves the panel
                // fully open.
                child.setX(0);
                child.setAlpha(alpha);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                child.setX(0);
                child.setAlpha(alpha);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // With an empty list, the window is still expanded but no animation runs.
        if (child.getAdapter().getCount() != 0) {
            appear.start();
        }
    }

    /**
     * Loads the item list once in the constructor. Callers build a new adapter whenever the list
     * must be refreshed.
     */
    class AppsAdapter extends BaseAdapter {
        private ArrayList<App> listApps;
        private Bitmap bitmap, scaledBitmap;

        public AppsAdapter(Context c) {
            listApps = new ArrayList<>();
            SQLiteBase sql = new SQLiteBase(c);
            listApps = sql.getAllApps();
        }

        @Override
        public int getCount() {
            return listApps.size();
        }

        @Override
        public App getItem(int position) {
            return listApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup group) {
            SQLiteBase sql = new SQLiteBase(c);
            final App app = listApps.get(pos);
            final ImageView iconFinal;
            ImageView icon;
            if (convertView == null) {
                // Only a freshly inflated item gets its container set to a width by width square
                // centred in its cell, with the padding as left and right margins. Recycled views
                // keep the container params they were given when inflated.
                convertView = inflater.inflate(R.layout.app_item, null);

                RelativeLayout parent = (RelativeLayout) convertView.findViewById(R.id.parent);
                RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(width, width);
                relative.setMargins(padding, 0, padding, 0);
                relative.addRule(RelativeLayout.CENTER_IN_PARENT);
                parent.setLayoutParams(relative);

                icon = (ImageView) convertView.findViewById(R.id.icon);
                // The background name from the database is passed to adjustIcon. It is tried first
                // as a package name, then as a drawable name.
                icon.setImageBitmap(adjustIcon(sql.getBackground(app.getIndependentName())));
                RelativeLayout.LayoutParams iconRelative = new RelativeLayout.LayoutParams((width - padding * 2), (width - padding * 2));
                // Example: width 70 and padding 5 give a 60 pixel icon with an inset of 5.
                int marg = (width - padding * 2) / 12;
                if (app.getCategory().equals("app")) {
                    // An app whose stored background equals its own package name gets its stored
                    // colour behind the icon, plus an inset. Every other case is drawn transparent
                    // with no inset.
                    if (app.getIndependentName().equals(sql.getBackground(app.getIndependentName()))) {
                        icon.setBackgroundColor(sql.getColor(app.getIndependentName()));
                        icon.setPadding(marg, marg, marg, marg);
                    } else {
                        icon.setBackgroundColor(Color.TRANSPARENT);
                        icon.setPadding(0, 0, 0, 0);
                    }
                } else {
                    icon.setBackgroundColor(Color.TRANSPARENT);
                    icon.setPadding(0, 0, 0, 0);
                }
                iconRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
                icon.setLayoutParams(iconRelative);
            } else {
                icon = (ImageView) convertView.findViewById(R.id.icon);
                icon.setImageBitmap(adjustIcon(sql.getBackground(app.getIndependentName())));
                RelativeLayout.LayoutParams iconRelative = new RelativeLayout.LayoutParams((width - padding * 2), (width - padding * 2));
                int marg = (width - padding * 2) / 12;
                if (app.getCategory().equals("app")) {
                    if (app.getIndependentName().equals(sql.getBackground(app.getIndependentName()))) {
                        icon.setBackgroundColor(sql.getColor(app.getIndependentName()));
                        icon.setPadding(marg, marg, marg, marg);
                    } else {
                        icon.setBackgroundColor(Color.TRANSPARENT);
                        icon.setPadding(0, 0, 0, 0);
                    }
                } else {
                    icon.setBackgroundColor(Color.TRANSPARENT);
                    icon.setPadding(0, 0, 0, 0);
                }
                iconRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
                icon.setLayoutParams(iconRelative);
            }
            iconFinal = icon;

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When hide-after is set, the panel closes before the item's action runs. If
                    // an animation is already running, the action runs without hiding.
                    if (hideAfter) {
                        if (!appear.isRunning() && !disappear.isRunning()) {
                            hide();
                        }
                    }
                    setItem(c, app, iconFinal);
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!appear.isRunning() && !disappear.isRunning()) {
                        hide();
                    }
                    // Returning true consumes the long press so the click action does not also
                    // run.
                    return true;
                }
            });

            return convertView;
        }

        /**
         * Produces a width by width bitmap. Results go into the shared bitmap fields, which are
         * overwritten on each call.
         */
        private Bitmap adjustIcon(String icon) {
            try {
                // First tries the name as an installed package and scales its launcher icon to a
                // width by width square.
                bitmap = ((BitmapDrawable) pm.getApplicationIcon(icon)).getBitmap();
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
            } catch (PackageManager.NameNotFoundException e) {
                // Next looks up a drawable of that name in this app's resources and scales it to
                // width while keeping its aspect ratio. Example: 100 by 50 at width 70 becomes 70
                // by 35.
                int iconId = res.getIdentifier(icon, "drawable", "infamous.apps.wp10sidebar");
                bitmap = BitmapFactory.decodeResource(res, iconId);
                if (bitmap != null) {
                    float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                    int targetW = width;
                    int targetH = (int) (targetW * ratio);
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
                } else {
                    // When decoding gives no bitmap, a plain white square is used instead.
                    Bitmap white = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(white);
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    c.drawPaint(paint);
                    scaledBitmap = white;
                }
            }
            return scaledBitmap;
        }

        public void setItem(final Context c, final App app, final ImageView icon) {
            // For apps, the running tasks are scanned for one whose base activity belongs to the
            // package, and the last match found is used. A match is brought to the front;
            // otherwise the launch intent starts the app. A package with no launch intent shows a
            // toast instead.
            if (app.getCategory().equals("app")) {
                int id = 0;
                boolean isRunning = false;
                ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
                Intent open = c.getPackageManager().getLaunchIntentForPackage(app.getIndependentName());
                if (open != null) {
                    open.addCategory(Intent.CATEGORY_LAUNCHER);
                    open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    for (ActivityManager.RunningTaskInfo rt : am.getRunningTasks(1000)) {
                        if (rt.baseActivity.getPackageName().equals(app.getIndependentName())) {
                            id = rt.id;
                            isRunning = true;
                        }
                    }
                    if (isRunning) {
                        am.moveTaskToFront(id, 0);
                    } else {
                        c.startActivity(open);
                    }
                } else if (open == null) {
                    Toast.makeText(c, "Can't open the app", Toast.LENGTH_SHORT).show();
                }
            } else if (app.getCategory().equals("tool")) {
                ToolsManager.runAction(c, app.getIndependentName());
            } else if (app.getCategory().equals("action")) {
                // Actions are handed to ActionsManager as a service, with the item name in the
                // extra.
                Intent i = new Intent(c, ActionsManager.class);
                i.putExtra("infamous.apps.wp10sidebar.action", app.getIndependentName());
                c.startService(i);
            }

            // Every tap, including one with an unknown category, flashes the icon down to half
            // alpha and back. With duration 400 each step takes 200 ms, 400 ms in all.
            ObjectAnimator hide = ObjectAnimator.ofFloat(icon, "alpha", alpha, alpha / 2);
            ObjectAnimator show = ObjectAnimator.ofFloat(icon, "alpha", alpha / 2, alpha);
            AnimatorSet flash = new AnimatorSet();
            flash.playSequentially(hide, show);
            flash.setDuration(duration / 2);
            flash.start();
        }
    }
}
