package app.log.adapter;

import ch.qos.logback.core.spi.c;
import ch.qos.logback.core.spi.g_2;

public interface LogSink<E>
		extends c, g_2
{
}
