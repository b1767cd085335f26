package pt.pse.psemobilitypanel.host

import android.app.Application
import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplication

/**
 * The host's part of starting the app as Android does: Android creates the content providers of
 * the manifest (here androidx.startup's, which runs ContextInitializer) before the body of
 * Application.onCreate; Robolectric does not (robolectric#8461). Application.onCreate is the first
 * thing ApplicationBase.onCreate calls, so the providers are created there.
 */
@Implements(Application::class)
class ManifestProvidersShadowApplication : ShadowApplication() {

    @RealObject
    private lateinit var application: Application

    @Implementation
    protected fun onCreate() {
        val providers = application.packageManager
            .getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers ?: return
        providers.forEach { info ->
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
        }
    }
}
