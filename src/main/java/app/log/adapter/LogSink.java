package app.log.adapter;

import ch.qos.logback.core.spi.ContextAware;
import ch.qos.logback.core.spi.LifeCycle;

public interface LogSink<E>
		extends ContextAware, LifeCycle
{
}
