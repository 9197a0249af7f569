package base

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import vpn.phusa.freetools.app.R

open class BaseActivity : AppCompatActivity() {
    /** The page's toolbar (R.id.toolbar), or null when its layout has none. */
    val toolbar: Toolbar?
        get() = findViewById(R.id.toolbar)
}
