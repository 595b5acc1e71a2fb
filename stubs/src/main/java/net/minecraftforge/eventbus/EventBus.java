// Stand-in for net.minecraftforge.eventbus.EventBus (Forge 47): the IEventBus implementation, reflective and plain.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners run in the order they were added; Forge's bus also orders them by EventPriority, which
 * this stub lacks.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = owner; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments. Event handler methods must require a single argument of an Event subtype.");
                }
                m.setAccessible(true);
                Object instance = isClass ? null : target;
                listeners.add(new Listener(params[0], sub.receiveCanceled(), event -> invoke(m, instance, event), m.toString()));
                found++;
            }
        }
        if (found == 0) {
            throw new IllegalArgumentException(owner.getName() + " has no @SubscribeEvent methods, but register was called anyway."
                + " The event bus only recognizes listener methods that have the @SubscribeEvent annotation.");
        }
    }

    private static void invoke(Method m, Object instance, Event event) {
        try {
            m.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // A lambda's event type can't be read here, so it becomes an ErasedListener that is tried
        // per event class; Forge resolves the type when the listener is added and throws
        // IllegalStateException when it cannot.
        Class<?> type = resolveType(consumer);
        if (type != null) {
            @SuppressWarnings("unchecked")
            Consumer<Event> typed = (Consumer<Event>) consumer;
            listeners.add(new Listener(type, false, typed, consumer.toString()));
        } else {
            listeners.add(new ErasedListener(consumer));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
        listeners.add(new Listener(eventType, false, event -> consumer.accept((T) event), consumer.toString()));
    }

    /** The event type of a Consumer written as a (non-lambda) class, from its generic interface. */
    private static Class<?> resolveType(Consumer<?> consumer) {
        for (Class<?> c = consumer.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class
                    && pt.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            listener.accept(event);
        }
        return event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listeners.size() + " listeners]";
    }

    private static class Listener {
        final Class<?> type;
        final boolean receiveCanceled;
        final Consumer<Event> handler;
        final String description;

        Listener(Class<?> type, boolean receiveCanceled, Consumer<Event> handler, String description) {
            this.type = type;
            this.receiveCanceled = receiveCanceled;
            this.handler = handler;
            this.description = description;
        }

        void accept(Event event) {
            if (type.isInstance(event)) {
                handler.accept(event);
            }
        }

        @Override
        public String toString() {
            return description;
        }
    }

    /**
     * A lambda or method reference Consumer: its event type is erased, so each event class is tried
     * once. A ClassCastException thrown by the lambda's own cast (not from inside the handler body)
     * marks that event class as not handled; the answer is remembered per event class.
     */
    private static final class ErasedListener extends Listener {
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();
        private final Consumer<Object> raw;

        @SuppressWarnings("unchecked")
        ErasedListener(Consumer<?> consumer) {
            super(Event.class, false, null, consumer.toString());
            this.raw = (Consumer<Object>) consumer;
        }

        @Override
        void accept(Event event) {
            // Unlike Forge, where a listener only sees events of its resolved type, this consumer
            // is called with every event class not yet marked FALSE, and a mismatch shows up only
            // as the failing cast.
            Boolean known = accepts.get(event.getClass());
            if (known == Boolean.FALSE) {
                return;
            }
            try {
                callErased(event);
                accepts.putIfAbsent(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException e) {
                // A ClassCastException from inside the handler body, or for a class already
                // accepted, is rethrown rather than recorded.
                if (known == null && isLambdaCast(e)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
        }

        private void callErased(Event event) {
            raw.accept(event);
        }

        /** True when the cast failed in the lambda class itself, right above callErased. */
        private static boolean isLambdaCast(ClassCastException e) {
            if (e.getStackTrace().length == 0) {
                return true; // the JVM's preallocated fast-throw exception: only our repeated cast gets there
            }
            for (StackTraceElement el : e.getStackTrace()) {
                if (el.getClassName().contains("$$Lambda")) {
                    continue;
                }
                return el.getClassName().equals(ErasedListener.class.getName()) && el.getMethodName().equals("callErased");
            }
            return false;
        }
    }
}
