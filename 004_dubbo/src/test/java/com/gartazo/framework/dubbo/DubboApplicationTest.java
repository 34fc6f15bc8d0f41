/*
 * Boots the Dubbo module with an exported echo service and a consumer that references it at a
 * fixed local address. It then checks that the injected reference is a remote proxy and that a
 * call returns the provider's reply.
 */
package com.gartazo.framework.dubbo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.dubbo.config.annotation.Reference;
import com.alibaba.dubbo.config.annotation.Service;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.stereotype.Component;

@SpringBootTest(classes = {DubboApplication.class, DubboApplicationTest.EchoServiceImpl.class, DubboApplicationTest.Consumer.class})
class DubboApplicationTest {
    public interface EchoService {
        String echo(String name);
    }

    // Dubbo's @Service exports the implementation; @Component also makes it a Spring bean so Dubbo
    // can find it.
    @Service
    @Component
    public static class EchoServiceImpl implements EchoService {
        @Override
        public String echo(String name) {
            return "hello " + name;
        }
    }

    @Component
    public static class Consumer {
        /**
         * The direct url skips the registry, and lazy waits until the first call to connect. The
         * call only works if the provider listens on port 20890.
         */
        @Reference(url = "dubbo://127.0.0.1:20890", lazy = true)
        EchoService echoService;
    }

    @Autowired
    private Consumer consumer;

    @Test
    void referenceCallsTheExportedServiceOverDubbo() {
        // The injected object is not the implementation itself, so the call goes through Dubbo.
        assertFalse(consumer.echoService instanceof EchoServiceImpl);
        assertEquals("hello dubbo", consumer.echoService.echo("dubbo"));
    }
}
