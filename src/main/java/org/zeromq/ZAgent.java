/*
 * Defines the contract for talking to an actor over a pipe socket, plus a pluggable way to open
 * and close NIO selectors. SimpleAgent forwards sends and receives to the pipe until it becomes
 * locked. It locks when a received message's first frame equals the lock bytes, or when a receive
 * throws ZMQException. After that each send returns false, each receive returns null and sign()
 * reports false. Creator is the factory that builds SimpleAgent instances.
 */
package org.zeromq;

import java.io.IOException;
import java.nio.channels.Selector;
import java.util.Arrays;

/**
 * The ZAgent interface helps with the creation and management
 * of messaging agents.
 */
public interface ZAgent
{

    public interface SelectorCreator
    {

        Selector create() throws IOException;

        void destroy(Selector selector) throws IOException;
    }

    /**
     * Opens a selector with the default provider and closes it on destroy, doing nothing for a
     * null selector.
     */
    public static class VerySimpleSelectorCreator implements SelectorCreator
    {

        @Override
        public Selector create() throws IOException
        {
            return Selector.open();
        }

        @Override
        public void destroy(Selector selector) throws IOException
        {
            if (selector != null)
            {
                selector.close();
            }
        }
    }

    ZMsg recv(); // This could block forever !

    ZMsg recv(boolean wait); // This will not necessarily block forever !

    ZMQ.Socket pipe();

    boolean send(ZMsg msg);

    boolean send(String command);

    boolean send(String command, boolean flag);

    boolean send(ZMsg msg, boolean destroy);

    boolean sign();

    @Deprecated
    void nova();

    public static final class SimpleAgent implements ZAgent
    {
        /**
         * Once set it is never cleared, so the agent stays unusable for its lifetime.
         */
        private boolean locked;

        private final ZMQ.Socket pipe;

        /**
         * Null when no lock string was given, which turns off the lock check in recv.
         */
        private final byte[] lock;

        public SimpleAgent(ZMQ.Socket pipe, String lock)
        {
            this.pipe = pipe;
            this.lock = (lock == null) ? null : lock.getBytes(ZMQ.CHARSET);
        }

        @Override
        public boolean sign()
        {
            return !locked;
        }

        @Override
        public ZMsg recv()
        {
            return recv(true);
        }

        @Override
        public ZMsg recv(boolean wait)
        {
            ZMsg reply = null;
            try
            {
                // With wait set the call blocks until a message arrives (flag 0); without it,
                // DONTWAIT can yield null when nothing is queued. A locked agent does not touch
                // the pipe at all.
                reply = !locked ? ZMsg.recvMsg(pipe, wait ? 0 : ZMQ.DONTWAIT) : null;
                if (reply == null)
                {
                    reply = null;
                }
                else
                {
                    ZFrame command = reply.peek();
                    // pipe actor handle
                    byte[] data = command.getData();
                    // The lock message is consumed rather than returned: the agent locks itself
                    // and closes the pipe, and callers see null just as for an empty receive.
                    if (lock != null && Arrays.equals(lock, data))
                    {
                        locked = true;
                        reply = null;
                        pipe.close();
                    }
                }
            }
            catch (ZMQException e)
            {
                // A receive failure also locks the agent but leaves the pipe open.
                locked = true;
                reply = null;
            }
            return reply;
        }

        @Override
        public boolean send(ZMsg message)
        {
            return !locked ? message.send(pipe) : false;
        }

        @Override
        public boolean send(String command)
        {
            return !locked ? pipe.send(command) : false;
        }

        @Override
        public boolean send(String command, boolean flag)
        {
            // A true flag sends the command with SNDMORE, so the frames that follow belong to the
            // same message.
            return !locked ? pipe.send(command, flag == true ? ZMQ.SNDMORE : 0) : false;
        }

        @Override
        public boolean send(ZMsg message, boolean destroy)
        {
            return !locked ? message.send(pipe, destroy) : false;
        }

        @Override
        public ZMQ.Socket pipe()
        {
            return pipe;
        }

        @Override
        public void nova()
        {
            // Closes the pipe but leaves locked unchanged, so sign() still reports true
            // afterwards.
            pipe.close();
        }

    }

    public static class Creator
    {
        public static ZAgent create(ZMQ.Socket pipe, String lock)
        {
            return new SimpleAgent(pipe, lock);
        }
    }
}
