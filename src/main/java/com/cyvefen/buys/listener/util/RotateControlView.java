/*
 * Draws a circular control made of layered ring bitmaps, a 270° sweep of tick marks lit up to the
 * current value, and the value with a title at the centre. Dragging a finger around the centre
 * changes the value. The value is kept in rotateValue and the matching dial angle in rotateAngle;
 * setValue and increaseAngle keep the two in step through angleOne, the degrees between ticks.
 * Each move updates the angle and redraws. Lifting the finger snaps the angle to the chosen value
 * and reports it, or reports a click if the finger never moved. Radius and centre come from
 * onSizeChanged, so drawing relies on layout having run first.
 */
package com.cyvefen.buys.listener.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.miritix.kira.kiralibrary.tools.PictureUtil;
import com.cyvefen.buys.listener.R;
import com.licheedev.commonsize.CommonSize;

public class RotateControlView extends View {

    /**
     * These colours are static, so every instance shares them, and each init call sets them again
     * from the same colour resources.
     */
    private static int COLOR_GREEN;
    private static int COLOR_WHITE;
    private static int COLOR_SCALE;
    private static int COLOR_TEMP;
    //刻度高度
    private float scaleHeight = CommonSize.getPx(getContext(), R.dimen.normal_20dp);
    private Paint dialPaint;
    private Paint arcPaint;
    private int dialRadius;
    private int arcRadius;
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint valueFlagPaint;
    //宽度和高度
    private int width, height;
    //旋转值
    private int rotateValue = 0;

    private int minValue = 0;
    private int maxValue = 16;
    private int angleRate = 4;
    /**
     * Degrees between neighbouring ticks: the 270° sweep divided by the value range and then by
     * angleRate ticks per unit, e.g. 270 / (16 - 0) / 4 = 4.21875 with the defaults; setValue
     * recomputes it.
     */
    private float angleOne = (float) 270 / (maxValue - minValue) / angleRate;
    //旋转角度
    private float rotateAngle;
    //手指移动角度
    private float currentAngle;

    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    private Bitmap buttonImage;
    private Paint buttonPaint;
    /**
     * Touch handling below runs only while this is true; otherwise touches go to the base View.
     */
    private boolean canRotate = false;
    /**
     * Together with isMove, this tells a drag from a tap when the finger lifts.
     */
    private boolean isDown;
    /**
     * 是否移动过
     */
    private boolean isMove;
    private String title;
    //event监听
    private OnRotateChangeListener onRotateChangeListener;
    private OnClickListener onClickListener;

    //监听
    public interface OnRotateChangeListener {
        public void change(int value);
    }

    public interface OnClickListener {
        public void onClick(int value);
    }

    public RotateControlView(Context context) {
        this(context, null);
    }

    public RotateControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateControlView(final Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    //初始化
    private void init(final Context context, AttributeSet attrs) {
        // Attributes are read by position within the RotateView styleable: 0 angleRate, 1
        // canRotate, 2 title, 3 value, 4 maxValue and 5 minValue.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RotateView);

        if (a != null) {
            title = a.getString(2);
            int angleRate = a.getInt(0, 1);
            int minValue = a.getInt(5, 0);
            int maxValue = a.getInt(4, 16);
            int value = a.getInt(3, 0);
            boolean canRotate = a.getBoolean(1, true);
            // The tick rate has to be set before setValue, which divides by it when it recomputes
            // angleOne.
            setAngleRate(angleRate);
            setValue(minValue, maxValue, value);
            setCanRotate(canRotate);
            a.recycle();
        }

        COLOR_GREEN = getResources().getColor(R.color.white_transparent_10);
        COLOR_WHITE = getResources().getColor(R.color.white);
        COLOR_SCALE = getResources().getColor(R.color.white);
        COLOR_TEMP = getResources().getColor(R.color.white);
        dialPaint = new Paint();
        dialPaint.setAntiAlias(true);
        dialPaint.setStrokeWidth(CommonSize.getPx(getContext(), R.dimen.normal_10dp));
        dialPaint.setStyle(Style.STROKE);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(COLOR_WHITE);
        arcPaint.setStrokeWidth(CommonSize.getPx(getContext(), R.dimen.normal_3dp));
        arcPaint.setStyle(Style.STROKE);

        valuePaint = new Paint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(CommonSize.getPx(getContext(), R.dimen.normal_180dp));
        valuePaint.setColor(COLOR_WHITE);
        valuePaint.setStyle(Style.FILL_AND_STROKE);

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(CommonSize.getPx(getContext(), R.dimen.normal_60dp));
        unitPaint.setColor(getResources().getColor(R.color.white_transparent_70));
        unitPaint.setStyle(Style.FILL_AND_STROKE);

        valueFlagPaint = new Paint();
        valueFlagPaint.setAntiAlias(true);
        valueFlagPaint.setTextSize(CommonSize.getPx(getContext(), R.dimen.normal_27sp));
        valueFlagPaint.setColor(COLOR_SCALE);
        valueFlagPaint.setStyle(Style.FILL_AND_STROKE);

        buttonPaint = new Paint();
        paintFlagsDrawFilter =
                new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The dial's radius comes from the shorter side; touch and text math use the view's centre,
        // where the dial is drawn.
        height = h;
        width = w;
        // For an 800 x 1000 view, dialRadius is 400 px minus the 20dp margin, and arcRadius lies a
        // further 60dp inside that.
        dialRadius = (int) (Math.min(h, w) / 2 - CommonSize.getPx(getContext(), R.dimen.normal_20dp));
        arcRadius = (int) (dialRadius - CommonSize.getPx(getContext(), R.dimen.normal_60dp));
    }

    //画布重绘
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bitmaps are drawn first so that the ticks and the text land on top of them.
        drawArc(canvas);
        drawScale(canvas);
        drawText(canvas);
        drawTemp(canvas);

    }

    /**
     * 刻度
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {

        canvas.save();
        //移动坐标中心
        canvas.translate(getWidth() / 2, getHeight() / 2);
        // A tick drawn straight up from the centre therefore lands 133° clockwise from the top, at
        // the lower right. Each later tick steps counter-clockwise by angleOne, so the 270° sweep
        // runs from the maximum at the lower right over the top to the minimum at the lower left.
        canvas.rotate(133);
//进度刻度
        dialPaint.setColor(COLOR_GREEN);
        // Dim ticks run from the maximum down to just above the current value, which is angleRate
        // * (maxValue - rotateValue) of them, e.g. 32 with the defaults at value 8.
        for (int i = angleRate * maxValue; i > angleRate * rotateValue; i--) {
            canvas.drawLine(0, -dialRadius, 0, -dialRadius + scaleHeight, dialPaint);
            canvas.rotate(-angleOne);
        }

        dialPaint.setColor(COLOR_WHITE);

        // This loop includes the minimum, so it draws angleRate * (rotateValue - minValue) + 1
        // white ticks, e.g. 33 at value 8. Together with the 32 dim ones that gives 65 ticks
        // across 64 gaps of angleOne, which fills 270°.
        for (int i = rotateValue * angleRate; i >= minValue * angleRate; i--) {

//进度前景


            if (i == rotateValue * angleRate) {
                float x = 0;
                float y = -dialRadius + scaleHeight * 5;

                canvas.drawCircle(x, y, CommonSize.getPx(getContext(), R.dimen.normal_20dp), valueFlagPaint);
            }

            canvas.drawLine(0, -dialRadius, 0, -dialRadius + scaleHeight, dialPaint);
            canvas.rotate(-angleOne);
        }
        canvas.restore();
    }

    private void drawArc(Canvas canvas) {
        // Each call reads and scales the images again. The top offset reuses the horizontal
        // offset, so the images are vertically centred only when the view is as tall as it is
        // wide.
        int outerSize = getResources().getDimensionPixelOffset(R.dimen.normal_920dp);
        int outerLeft = (getWidth() - outerSize) / 2;
        Bitmap b = Bitmap.createScaledBitmap(PictureUtil.readBitMap(getContext(), R.mipmap.img_main_controller_6),
                outerSize, outerSize, false);
        canvas.drawBitmap(b, outerLeft, outerLeft, arcPaint);

        int innerSize = getResources().getDimensionPixelOffset(R.dimen.normal_650dp);
        int innerLeft = (getWidth() - innerSize) / 2;
        // The images are drawn in array order at the same spot, so later entries cover earlier
        // ones.
        int[] areas = {R.mipmap.img_main_controller_5,
                R.mipmap.img_main_controller_4_rotate,
                R.mipmap.img_main_controller_3,
                R.mipmap.img_main_controller_2_rotate,
                R.mipmap.img_main_controller_1,
                R.mipmap.img_main_controller_0};
        for (int j = 0; j < 6; j++) {
            Bitmap m = Bitmap.createScaledBitmap(PictureUtil.readBitMap(getContext(), areas[j]),
                    innerSize, innerSize, false);
            canvas.drawBitmap(m, innerLeft, innerLeft, arcPaint);
        }

    }

    private void drawText(Canvas canvas) {
        canvas.save();
        String textTemp = rotateValue + "";
        Rect targetRect = new Rect();
        valuePaint.getTextBounds(textTemp, 0, textTemp.length(), targetRect);
        float textHeight = targetRect.height();
        float textWidth = targetRect.width();
        // The value text is centred horizontally with its baseline on the vertical centre. The
        // title sits centred one value-text height lower.
        float textMoveX = (width - textWidth) / 2;
        canvas.drawText(textTemp, textMoveX, height / 2, valuePaint);

        String title = this.title != null ? this.title : "Level";
        unitPaint.getTextBounds(title, 0, title.length(), targetRect);
        canvas.drawText(title, (width - targetRect.width()) / 2, height / 2 + 1f * textHeight, unitPaint);
        canvas.restore();

    }

    //画旋钮箭头
    private void drawButton(Canvas canvas) {

        if (buttonImage == null) {
            return;
        }
        int buttonWidth = buttonImage.getWidth();
        int buttonHeight = buttonImage.getHeight();
        Matrix matrix = new Matrix();
        // The bitmap is first moved so its centre sits on the view's centre, then turned about
        // that centre by the dial angle plus a fixed 45°.
        matrix.setTranslate((width - buttonWidth) / 2, (height - buttonHeight) / 2);
        matrix.postRotate(rotateAngle + 45, width / 2, height / 2);
        canvas.setDrawFilter(paintFlagsDrawFilter);
        canvas.drawBitmap(buttonImage, matrix, buttonPaint);

    }

    private void drawTemp(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canRotate) return super.onTouchEvent(event);
        float tempAngle;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                // The finger's starting angle is stored so that the first move measures its change
                // from here.
                currentAngle = calcAngle(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                tempAngle = calcAngle(event.getX(), event.getY());
                // calcAngle jumps between about 360 and 0 as the finger crosses the right-hand
                // horizontal. A move from 350 to 5 gives -345, which the correction turns into
                // +15.
                float angle = tempAngle - currentAngle;
                //解决cross 270
                if (angle < -270) {
                    angle = angle + 360;
                } else if (angle > 270) {
                    angle = angle - 360;
                }
                increaseAngle(angle);
                // The current angle is stored so that each move adds only the change since the
                // previous event.
                currentAngle = tempAngle;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDown) {
                    if (isMove) {
                        // The angle snaps to the exact angle of the rounded value, so the next
                        // drag starts from a tick, e.g. value 6 with the defaults gives 6 * 4 *
                        // 4.21875 = 101.25°.
                        rotateAngle = (rotateValue - minValue) * angleRate * angleOne;
                        invalidate();
                        if (onRotateChangeListener != null) {
                            onRotateChangeListener.change(rotateValue);
                        }
                        isMove = false;
                    } else {
                        // A release with no MOVE event since the press counts as a tap and reports
                        // the unchanged value.
                        if (onClickListener != null) {
                            onClickListener.onClick(rotateValue);
                        }
                    }
                    isDown = false;
                }
                break;
            default:
                break;

        }
        // While rotation is enabled every action returns true, so this view keeps getting the rest
        // of the gesture.
        return true;
    }

    /**
     * Gives the point's angle around the view centre in degrees, measured clockwise because screen
     * y grows downward: right 0, below 90, left 180, above-left up to 270. With x exactly 0 it
     * gives 90 below the centre, and -90 above it or at the centre itself.
     */
    private float calcAngle(float x, float y) {
        x = x - (width / 2);
        y = y - (height / 2);
        double tan;
        if (x != 0) {
            // The quadrant comes from the signs of x and y, e.g. x = -10, y = 10 gives atan(1) =
            // 45°, so π - 45° = 135°.
            tan = Math.abs(y / x);
            if (x > 0) {
                if (y >= 0) {
                    tan = Math.atan(tan);
                } else {
                    tan = 2 * Math.PI - Math.atan(tan);
                }

            } else {
                if (y >= 0) {
                    tan = Math.PI - Math.atan(tan);
                } else {
                    tan = Math.PI + Math.atan(tan);
                }
            }

        } else {
            if (y > 0) {
                tan = Math.PI / 2;
            } else {
                tan = 0 - Math.PI / 2;
            }
        }
        return (float) (tan * 180 / Math.PI);
    }

    private void increaseAngle(float angle) {
        rotateAngle += angle;
        // The angle is clamped to the 0–270° sweep, so dragging past either end stops at the end
        // value.
        if (rotateAngle < 0) {
            rotateAngle = 0;
        } else if (rotateAngle > 270) {
            rotateAngle = 270;
        }
        // The angle is rounded to the nearest value. With the defaults one unit spans 4 * 4.21875
        // = 16.875°, so 100° gives 100 / 16.875 + 0.5 ≈ 6.43, which truncates to 6, and then
        // minValue is added.
        rotateValue = (int) ((rotateAngle / angleOne / angleRate) + 0.5) + minValue;
    }

    public void setAngleRate(int angleRate) {
        this.angleRate = angleRate;
    }

    public void setValue(int value) {
        setValue(minValue, maxValue, value);
    }

    public void setValue(int minValue, int maxValue, int value) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // A value below the minimum is raised to it; a value above the maximum is kept as given.
        if (value < minValue) {
            this.rotateValue = minValue;
        } else {
            this.rotateValue = value;
        }
        // angleOne is recomputed from the new range and the current angleRate each time.
        angleOne = (float) 270 / (maxValue - minValue);
        angleOne = angleOne / angleRate;
        rotateAngle = (value - minValue) * angleRate * angleOne;
        invalidate();
    }

    public int getRotateValue() {
        return rotateValue;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void setCanRotate(boolean canRotate) {
        this.canRotate = canRotate;
    }

    public boolean getCanRotate() {
        return canRotate;
    }

    public void setOnRotateChangeListener(OnRotateChangeListener onRotateChangeListener) {
        this.onRotateChangeListener = onRotateChangeListener;
    }

    public void setRotateOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Only DOWN and UP change the request; other actions leave it as it is.
                ViewParent viewParent = getParent();
                //Disallow the touch request for parent scroll on touch of child view
                viewParent.requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_UP:{
                ViewParent viewParent = getParent();
                //Allow the parent to intercept touch events again
                viewParent.requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
