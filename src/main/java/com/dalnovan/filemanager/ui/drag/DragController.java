package com.dalnovan.filemanager.ui.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs a drag of a grid item: a translucent snapshot of the grid follows the finger over the
 * window, the registered grid under the finger is shown pressed, and lifting, cancelling or the
 * back key ends the drag. The DragLayer routes its input here.
 */
public class DragController {

    private final Context context;
    private final WindowManager windowManager;
    private final List<WeakReference<DragGrid>> dragGrids = new ArrayList<>();
    private final List<WeakReference<DragTarget>> dragTargets = new ArrayList<>();

    private boolean dragging;
    private ImageView dragView;
    private Bitmap dragBitmap;
    private WindowManager.LayoutParams dragParams;
    private DragGrid hoverGrid;
    private int lastRawX;
    private int lastRawY;
    private int touchOffsetX;
    private int touchOffsetY;
    private DragTarget hoverTarget;
    private DragSource dragSource;
    private DragOptions dragOptions;
    private Object dragInfo;
    private Runnable endListener;

    public DragController(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Grids are held weakly and each one only once, so rebinding the same view is harmless.
     */
    public void addDragGrid(DragGrid grid) {
        Iterator<WeakReference<DragGrid>> it = dragGrids.iterator();
        while (it.hasNext()) {
            DragGrid g = it.next().get();
            if (g == null) {
                it.remove();
            } else if (g == grid) {
                return;
            }
        }
        dragGrids.add(new WeakReference<>(grid));
    }

    /**
     * Targets are views implementing DragTarget, held weakly; each one is told when the finger
     * enters, moves over, leaves or drops on it.
     */
    public void addDropTarget(DragTarget target) {
        Iterator<WeakReference<DragTarget>> it = dragTargets.iterator();
        while (it.hasNext()) {
            DragTarget t = it.next().get();
            if (t == null) {
                it.remove();
            } else if (t == target) {
                return;
            }
        }
        dragTargets.add(new WeakReference<>(target));
    }

    /** Runs whenever a drag ends, dropped or not. */
    public void setOnDragEndListener(Runnable listener) {
        endListener = listener;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Starts dragging a snapshot of source from the last touch point. Returns false when a drag
     * is already running or the grid is not attached to a window.
     */
    public boolean startDrag(DragGrid source) {
        return startDrag(source, null, null);
    }

    /**
     * Like startDrag(DragGrid), carrying info (what is dragged) and its source to the targets.
     */
    public boolean startDrag(DragGrid source, DragSource dragSource, Object info) {
        if (dragging || source.getWindowToken() == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        source.draw(new Canvas(bitmap));

        int[] loc = new int[2];
        source.getLocationOnScreen(loc);
        touchOffsetX = lastRawX - loc[0];
        touchOffsetY = lastRawY - loc[1];

        ImageView view = new ImageView(context);
        view.setImageBitmap(bitmap);
        view.setAlpha(0.7f);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                source.getWidth(), source.getHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.token = source.getWindowToken();
        lp.x = loc[0];
        lp.y = loc[1];
        try {
            windowManager.addView(view, lp);
        } catch (RuntimeException e) {
            bitmap.recycle();
            return false;
        }
        dragView = view;
        dragBitmap = bitmap;
        dragParams = lp;
        this.dragSource = dragSource;
        this.dragOptions = new DragOptions();
        this.dragInfo = info;
        dragging = true;
        return true;
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (dragging && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                endDrag();
            }
            return true;
        }
        return false;
    }

    /**
     * Remembers where the finger went down, so a drag started by a long press keeps the grab
     * point; while dragging every event is taken.
     */
    public boolean onInterceptTouch(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawX = (int) ev.getRawX();
            lastRawY = (int) ev.getRawY();
        }
        return dragging;
    }

    public boolean onTouch(MotionEvent ev) {
        lastRawX = (int) ev.getRawX();
        lastRawY = (int) ev.getRawY();
        if (!dragging) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveDragView();
                updateHover();
                break;
            case MotionEvent.ACTION_UP:
                moveDragView();
                dropOnTarget();
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Arrow moves are swallowed while dragging, so focus does not wander under the drag.
     */
    public boolean onUnhandledMove(View focused, int direction) {
        return dragging;
    }

    private void moveDragView() {
        dragParams.x = lastRawX - touchOffsetX;
        dragParams.y = lastRawY - touchOffsetY;
        try {
            windowManager.updateViewLayout(dragView, dragParams);
        } catch (RuntimeException ignored) {
        }
    }

    private void updateHover() {
        DragGrid found = null;
        Rect rect = new Rect();
        int[] loc = new int[2];
        for (WeakReference<DragGrid> ref : dragGrids) {
            DragGrid grid = ref.get();
            if (grid == null || !grid.isShown()) {
                continue;
            }
            grid.getLocationOnScreen(loc);
            rect.set(loc[0], loc[1], loc[0] + grid.getWidth(), loc[1] + grid.getHeight());
            if (rect.contains(lastRawX, lastRawY)) {
                found = grid;
                break;
            }
        }
        if (found != hoverGrid) {
            if (hoverGrid != null) {
                hoverGrid.setPressed(false);
            }
            if (found != null) {
                found.setPressed(true);
            }
            hoverGrid = found;
        }
        updateHoverTarget();
    }

    private DragTarget findTarget() {
        Rect rect = new Rect();
        int[] loc = new int[2];
        for (WeakReference<DragTarget> ref : dragTargets) {
            DragTarget target = ref.get();
            if (!(target instanceof View)) {
                continue;
            }
            View view = (View) target;
            if (!view.isShown()) {
                continue;
            }
            view.getLocationOnScreen(loc);
            rect.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
            if (rect.contains(lastRawX, lastRawY)) {
                return target;
            }
        }
        return null;
    }

    private void updateHoverTarget() {
        DragTarget target = findTarget();
        if (target != hoverTarget) {
            if (hoverTarget != null) {
                hoverTarget.onDragExit(dragSource, lastRawX, lastRawY, touchOffsetX, touchOffsetY, dragOptions, dragInfo);
            }
            if (target != null) {
                target.onDragEnter(dragSource, lastRawX, lastRawY, touchOffsetX, touchOffsetY, dragOptions, dragInfo);
            }
            hoverTarget = target;
        } else if (target != null) {
            target.onDragOver(dragSource, lastRawX, lastRawY, touchOffsetX, touchOffsetY, dragOptions, dragInfo);
        }
    }

    /** Drops on the target under the finger, if it accepts; the back key and cancel drop nowhere. */
    private void dropOnTarget() {
        DragTarget target = findTarget();
        if (target != null && target.canAcceptDrop(dragSource, lastRawX, lastRawY, touchOffsetX, touchOffsetY, dragOptions, dragInfo)) {
            target.onDrop(dragSource, lastRawX, lastRawY, touchOffsetX, touchOffsetY, dragOptions, dragInfo);
        }
    }

    private void endDrag() {
        dragging = false;
        if (hoverTarget != null) {
            hoverTarget.onDragExit(dragSource, lastRawX, lastRawY, touchOffsetX, touchOffsetY, dragOptions, dragInfo);
            hoverTarget = null;
        }
        dragSource = null;
        dragOptions = null;
        dragInfo = null;
        if (hoverGrid != null) {
            hoverGrid.setPressed(false);
            hoverGrid = null;
        }
        if (dragView != null) {
            try {
                windowManager.removeView(dragView);
            } catch (RuntimeException ignored) {
            }
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragParams = null;
        if (endListener != null) {
            endListener.run();
        }
    }
}
