package pt.pse.psemobilitypanel.support

import android.os.Handler
import org.greenrobot.eventbus.EventBus
import org.junit.Before

/**
 * Test classes whose tests share one app process. Between tests Robolectric drops the messages
 * queued on the main looper, which a phone never does; when that drops EventBus's main-thread
 * delivery message, that delivery would stay stuck for the rest of the process. It is restarted
 * before each test.
 */
abstract class HostTest {

    @Before
    fun restartMainThreadDelivery() {
        val poster = EventBus::class.java.getDeclaredField("mainThreadPoster")
            .apply { isAccessible = true }.get(EventBus.getDefault()) as? Handler ?: return
        val active = poster.javaClass.getDeclaredField("handlerActive").apply { isAccessible = true }
        if (active.getBoolean(poster)) poster.sendMessage(poster.obtainMessage())
    }
}
