// Stand-in for the phone's GPU: OpenGL ES 2.0 (libGDX's GL20) and the GL10 handle that
// GLSurfaceView passes to the renderer. Nothing is drawn; every call answers a default
// (0, false, null), glGen*/glCreate* hand out fresh ids, shaders compile and programs link.
package phone;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public final class GlStandIn {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private GlStandIn() {
    }

    public static GL20 gl20() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> answer(proxy, method, args));
    }

    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> answer(proxy, method, args));
    }

    private static Object answer(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return "GL stand-in";
        }
        if (name.equals("glGetString")) {
            switch ((Integer) args[0]) {
                case GL20.GL_VERSION: return "OpenGL ES 2.0";
                case GL20.GL_SHADING_LANGUAGE_VERSION: return "OpenGL ES GLSL ES 1.00";
                case GL20.GL_EXTENSIONS: return "";
                default: return "phone stand-in";
            }
        }
        if ((name.startsWith("glGen") || name.startsWith("glCreate")) && type == int.class)
            return nextId.getAndIncrement();
        if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
            IntBuffer ids = (IntBuffer) args[1];
            int n = (Integer) args[0];
            for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId.getAndIncrement());
            return null;
        }
        if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv"))
                && args[args.length - 1] instanceof IntBuffer) {
            int pname = (Integer) args[args.length - 2];
            IntBuffer out = (IntBuffer) args[args.length - 1];
            int value = 0;
            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) value = 1;
            // GL_MAX_TEXTURE_SIZE always reads 4096 here, whereas a real OpenGL ES 2.0 device
            // reports its own limit, which may be lower.
            if (pname == GL20.GL_MAX_TEXTURE_SIZE) value = 4096;
            out.put(out.position(), value);
            return null;
        }
        // Framebuffers always report complete here, whereas real OpenGL ES reports an incomplete
        // status for a framebuffer with missing or mismatched attachments.
        if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return null;
    }
}
