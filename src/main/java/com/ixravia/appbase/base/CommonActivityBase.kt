package com.ixravia.appbase.base

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.LogHelper

abstract class CommonActivityBase : AppCompatActivity() {

    protected var logHelper: LogHelper = LogHelper.getInstance()

    abstract fun getLayoutRes(): Int

    /**
     * 0 means the activity has no options menu.
     */
    abstract fun getMenuRes(): Int

    /**
     * Runs once the layout is set, so views can be looked up here.
     */
    protected abstract fun setup()

    abstract fun handleOnErrorEvent(event: OnErrorEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        setup()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (getMenuRes() != 0) {
            menuInflater.inflate(getMenuRes(), menu)
            return true
        }
        return super.onCreateOptionsMenu(menu)
    }
}
