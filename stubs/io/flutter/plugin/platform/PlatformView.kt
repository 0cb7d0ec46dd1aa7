// Stand-in for the Flutter host's platform views (Flutter's embedding is not served here).
package io.flutter.plugin.platform

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.flutter.plugin.common.StandardMessageCodec

interface PlatformView {
    fun getView(): View
    fun dispose()
}

abstract class PlatformViewFactory(val createArgsCodec: StandardMessageCodec?) {
    abstract fun create(context: Context, id: Int, args: Any?): PlatformView
}

interface PlatformViewRegistry {
    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean
}

/** Builds the views that the Flutter side asks for, with the factory registered for their type. */
class PlatformViewsController : PlatformViewRegistry {
    private val factories = HashMap<String, PlatformViewFactory>()
    private val views = HashMap<Int, PlatformView>()
    private var container: ViewGroup? = null

    override fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean {
        if (factories.containsKey(viewTypeId)) return false
        factories[viewTypeId] = factory
        return true
    }

    fun attachToView(container: ViewGroup) {
        this.container = container
    }

    /** The Flutter side's create call: the view joins the Flutter view as its embedded child. */
    fun createView(context: Context, viewType: String, id: Int, creationParams: Any?): PlatformView {
        val factory = factories[viewType]
            ?: throw IllegalStateException("Trying to create a platform view of unregistered type: $viewType")
        val platformView = factory.create(context, id, creationParams)
        views[id] = platformView
        container?.addView(platformView.getView())
        return platformView
    }

    fun disposeView(id: Int) {
        val platformView = views.remove(id) ?: return
        container?.removeView(platformView.getView())
        platformView.dispose()
    }
}
