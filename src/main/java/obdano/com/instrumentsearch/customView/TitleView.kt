/*
 * Custom title bar that inflates title_view into itself and fills the title, subtitle and back
 * button from XML attributes. Every constructor runs init, which binds the lateinit text views, so
 * setSubTitle, setTitleString and subTitleView work only after it. Subtitle clicks go to whatever
 * TitleInterfaceImpl was given to setInterface. The back button finishes the hosting Activity when
 * the context is one.
 */
package obdano.com.instrumentsearch.customView

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import obdano.com.instrumentsearch.R

class TitleView : FrameLayout {
    private lateinit var titleTextView: TextView
    private lateinit var subTitleTextView: TextView
    /**
     * Taken from the exampleDrawable attribute, with this view as its callback so the drawable can
     * ask the view to redraw.
     */
    var exampleDrawable: Drawable? = null

    private var _exampleColor = Color.RED
    private var _exampleDimension = 0f
    private var _titleString: String? = null
    private var _subTitleString: String? = null
    private var subTitleClickListener: TitleInterfaceImpl? = null

    val subTitleView: TextView
        get() = subTitleTextView

    val exampleColor: Int
        get() = _exampleColor

    val exampleDimension: Float
        get() = _exampleDimension

    constructor(context: Context) : super(context) {
        init(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Views are bound before the edit-mode check, so the layout editor still shows the inflated
     * layout while attribute reading and listeners are skipped.
     */
    private fun init(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val view = FrameLayout.inflate(context, R.layout.title_view, this)

        titleTextView = view.findViewById<TextView>(R.id.titleTextView)
        subTitleTextView = view.findViewById<TextView>(R.id.subTitleTextView)
        val backImage = view.findViewById<View>(R.id.back)

        // Load attributes
        if (isInEditMode) {
            return
        }

        val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.TitleView, defStyle, 0)

        _titleString = typedArray.getString(
                R.styleable.TitleView_titleString)
        // The current field value, Color.RED or 0f at this point, is the fallback when the
        // attribute is absent.
        _exampleColor = typedArray.getColor(
                R.styleable.TitleView_exampleColor,
                exampleColor)
        // Use getDimensionPixelSize or getDimensionPixelOffset when dealing with
        // values that should fall on pixel boundaries.
        _exampleDimension = typedArray.getDimension(
                R.styleable.TitleView_exampleDimension,
                exampleDimension)

        if (typedArray.hasValue(R.styleable.TitleView_exampleDrawable)) {
            exampleDrawable = typedArray.getDrawable(
                    R.styleable.TitleView_exampleDrawable)
            exampleDrawable?.callback = this
        }

        // Without a subTitleString attribute the subtitle stays hidden until setSubTitle makes it
        // visible.
        if (typedArray.hasValue(R.styleable.TitleView_subTitleString)) {
            _subTitleString = typedArray.getString(
                    R.styleable.TitleView_subTitleString)
            subTitleTextView.text = _subTitleString
        } else {
            subTitleTextView.visibility = View.GONE
        }

        // The back button shows by default and is hidden only when showBack is set to false.
        val showBack = typedArray.getBoolean(R.styleable.TitleView_showBack, true)
        if (!showBack) {
            backImage.visibility = View.GONE
        }

        // Every read of the typed array must come before this call.
        typedArray.recycle()

        titleTextView.text = _titleString
        // subTitleClickListener is read at click time, so setInterface may be called after init;
        // until then, clicks do nothing.
        subTitleTextView.setOnClickListener { subTitleClickListener?.onClickSubTitle() }

        // The back button gets a listener only when the context is an Activity; otherwise tapping
        // it does nothing.
        if (context is Activity) {
            backImage.setOnClickListener { context.finish() }
        } else {
            val ctx = getContext()
            if (ctx is Activity) {
                backImage.setOnClickListener { ctx.finish() }
            }
        }
    }

    private fun invalidateTextPaintAndMeasurements() {

    }


    interface TitleInterfaceImpl {
        fun onClickSubTitle()
    }

    /**
     * Makes the subtitle visible even if init hid it.
     */
    fun setSubTitle(subTitle: String) {
        _subTitleString = subTitle
        subTitleTextView.text = _subTitleString
        subTitleTextView.visibility = View.VISIBLE
    }

    fun setInterface(subTitleClickListener: TitleInterfaceImpl) {
        this.subTitleClickListener = subTitleClickListener
    }

    /**
     * Updates only the text view, not _titleString.
     */
    fun setTitleString(titleString: String) {
        this.titleTextView.text = titleString
    }

    /**
     *
     * Example attribute getters/setters.
     */


    fun setExampleColor(exampleColor: Int) {
        // The value changes only what the exampleColor getter returns.
        _exampleColor = exampleColor
        invalidateTextPaintAndMeasurements()
    }

    fun setExampleDimension(exampleDimension: Float) {
        _exampleDimension = exampleDimension
        invalidateTextPaintAndMeasurements()
    }
}
