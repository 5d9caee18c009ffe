/*
 * Draws a filled circle whose radius grows from startRadius to the view's width over two seconds,
 * then restarts, without end. Each animation frame goes to onAnimationUpdate, which stores the
 * radius and requests a redraw. onDraw then draws the circle around centerPoint. The animator is
 * built in onSizeChanged, cancelled on detach and started again on attach.
 */
package com.lorvotec.icons.themes.widget.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorvotec.icons.themes.widget.R

class MyRippView(context: Context, attributeSet: AttributeSet?) :
    View(context, attributeSet), ValueAnimator.AnimatorUpdateListener {
    var startRadius = 1 // 初始半径
    var radius = 0 // 当前时刻的半径
    var paint: Paint = Paint()
    /**
     * Must be non-null before the first draw, because onDraw dereferences it with !!.
     */
    private var centerPoint: PointF? = null
    var rect: RectF = RectF()
    var animator: ValueAnimator? = null

    init {
        // Reads the ripple_color attribute from the layout XML, falling back to a default colour
        // when it is absent.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.MyRippView)
        val color = typedArray.getColor(R.styleable.MyRippView_ripple_color, Color.parseColor("#33FFFFFF"))
        typedArray.recycle()

        paint.isAntiAlias = true
        paint.isDither = true
        paint.color = color
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A square box of side 2 × radius makes drawOval draw a circle: a centre of (50, 50) and a
        // radius of 20 give the box 30, 30, 70, 70.
        rect.set(
            centerPoint!!.x - radius,
            centerPoint!!.y - radius,
            centerPoint!!.x + radius,
            centerPoint!!.y + radius
        )
        canvas.drawOval(rect, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A point given through setCenterPoint before layout is kept; otherwise the centre is
        // fixed at the first size and later resizes keep it.
        if (centerPoint == null) {
            centerPoint = PointF(width / 2f, height / 2f)
        }

        // Stops the old animator so that resizes do not stack animators.
        animator?.cancel()

        // The ripple grows from the start radius up to the view's width, repeating forever
        animator = ValueAnimator.ofInt(startRadius, width).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener(this@MyRippView)
            start()
        }

    }

    /**
     * Passing null lets the next size change reset the centre to the middle of the view.
     */
    fun setCenterPoint(pointF: PointF?) {
        centerPoint = pointF
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The value is an Int because the animator was built with ofInt.
        radius = animation.animatedValue as Int
        postInvalidate()
    }

    // The endless animator would keep the detached view, and its screen, for ever.
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Does nothing before the first size change, because no animator exists yet.
        animator?.start()
    }

}
