// Stand-in for eaglesakura's GLTextureView: a plain TextureView that keeps its renderer and queues
// requested actions; no GL thread is started. A test stands in for the GPU by calling drawFrame(gl).
package com.eaglesakura.view;

import android.content.Context;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureView extends TextureView {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);
    }

    private Renderer m_renderer = null;
    private final List<Runnable> m_actions = new ArrayList<Runnable>();

    public GLTextureView(Context context) {
        super(context);
    }

    /**
     * Only stores the renderer. Nothing in this stub ever calls onSurfaceCreated, onSurfaceChanged
     * or onSurfaceDestroyed, so a test must drive them itself.
     */
    public void setRenderer(Renderer renderer) { m_renderer = renderer; }

    /** For tests. */
    public Renderer getRenderer() { return m_renderer; }

    /** Queues the action to run at the start of the next frame. */
    public void requestAction(Runnable action) {
        synchronized (m_actions) {
            m_actions.add(action);
        }
    }

    /** Test hook standing in for the GPU: runs the queued actions, then the renderer's onDrawFrame. */
    public void drawFrame(GL10 gl) {
        List<Runnable> actions;
        synchronized (m_actions) {
            actions = new ArrayList<Runnable>(m_actions);
            m_actions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
        if (m_renderer != null) {
            m_renderer.onDrawFrame(gl);
        }
    }
}
