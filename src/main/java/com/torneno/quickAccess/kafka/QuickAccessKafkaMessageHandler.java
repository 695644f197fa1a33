/*
 * Converts QuickAccessMessage values to and from Kafka message bytes in the Transit MessagePack
 * format. QuickAccessMessageTransitMarshaller serves as both the write handler for the message
 * class and the read handler for its tag, so bytes written here decode back through the same
 * marshaller.
 */
package com.torneno.quickAccess.kafka;

import com.appian.kafka.KafkaMessageHandler;
import com.cognitect.transit.ReadHandler;
import com.cognitect.transit.Reader;
import com.cognitect.transit.TransitFactory;
import com.cognitect.transit.WriteHandler;
import com.cognitect.transit.Writer;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

public class QuickAccessKafkaMessageHandler implements KafkaMessageHandler<QuickAccessMessage> {
	@Override
	public byte[] toKafkaMessageValue(QuickAccessMessage obj) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		Writer<Object> writer = TransitFactory.writer(TransitFactory.Format.MSGPACK, out, getWriteHandlers());

		writer.write(obj);
		return out.toByteArray();
	}

	@Override
	public QuickAccessMessage fromKafkaMessageValue(byte[] value) throws Exception {
		try (ByteArrayInputStream inputStream = new ByteArrayInputStream(value)) {
			Reader reader = TransitFactory.reader(TransitFactory.Format.MSGPACK, inputStream, getReadHandlers());
			return (QuickAccessMessage) reader.read();
		}
	}

	public Class<?> getSupportedMessageType() {
		return QuickAccessMessage.class;
	}

	/**
	 * Writing looks handlers up by Java class and reading by Transit tag, which is why the two
	 * maps have different key types; both are protected so a subclass can replace them.
	 */
	protected Map<Class, WriteHandler<?, ?>> getWriteHandlers() {
		return ImmutableMap.of(QuickAccessMessage.class, new QuickAccessMessageTransitMarshaller());
	}

	protected Map<String, ReadHandler<?, ?>> getReadHandlers() {
		return ImmutableMap.of(QuickAccessMessageTransitMarshaller.QUICK_ACCESS_MESSAGE_TAG, new QuickAccessMessageTransitMarshaller());
	}
}
