/*
 * Backend for the home-screen widget's list. The service gives each widget a factory bound to the
 * application context. The factory copies WidgetManager's rows whenever the data changes and fills
 * one title/value row layout per position.
 */
package pt.pse.psemobilitypanel.app.business.service

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.business.manager.WidgetManager
import pt.pse.psemobilitypanel.app.business.model.WidgetItemData

/**
 * Serves the rows of the home-screen widget's list.
 */
class MobilityPanelWidgetRemoteViewsService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = MobilityPanelWidgetRemoteViewsFactory(applicationContext)

    /**
     * Takes WidgetManager's rows anew each time the widget's data changes.
     */
    class MobilityPanelWidgetRemoteViewsFactory(private val context: Context) : RemoteViewsFactory {

        private var items: List<WidgetItemData> = emptyList()

        override fun onCreate() {}

        override fun onDataSetChanged() {
            // The host calls this for fresh data, and later getCount and getViewAt read this
            // snapshot.
            items = WidgetManager.instance.getWidgetDataList()
        }

        override fun onDestroy() {
            // Clearing the list makes the count zero once the factory is torn down.
            items = emptyList()
        }

        override fun getCount(): Int = items.size

        override fun getViewAt(position: Int): RemoteViews =
            RemoteViews(context.packageName, R.layout.widget_item_list).apply {
                setTextViewText(R.id.textViewTitle, items[position].title)
                setTextViewText(R.id.textViewValue, items[position].description)
            }

        // Returning null lets the host show its default loading view.
        override fun getLoadingView(): RemoteViews? = null

        // Must match the single row layout that getViewAt builds.
        override fun getViewTypeCount(): Int = 1

        // Ids are positions and hasStableIds is false, so the host does not track rows by id
        // across changes.
        override fun getItemId(position: Int): Long = position.toLong()

        override fun hasStableIds(): Boolean = false
    }
}
