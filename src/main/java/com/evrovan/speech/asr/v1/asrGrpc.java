/*
 * Defines the gRPC client and server bindings for a speech recognition service with three calls: a
 * bidirectional streaming recognize, a unary recognize, and a unary long-running recognize that
 * answers with an Operation. The three MethodDescriptor getters and getServiceDescriptor build
 * their values once, lazily, all guarded by the same lock on asrGrpc.class. Client code picks a
 * stub factory (async, blocking or future), and each stub call opens a new call on its Channel
 * with one of those descriptors. On the server side, a subclass of asrImplBase overrides the calls
 * it supports, and bindService routes incoming calls to them through MethodHandlers using integer
 * method ids.
 */
package com.evrovan.speech.asr.v1;

import com.google.common.util.concurrent.ListenableFuture;
import com.evrovan.speech.longrunning.Operation;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

public final class asrGrpc {

  private asrGrpc() {}

  public static final String SERVICE_NAME = "sogou.speech.asr.v1.asr";

  // Static method descriptors that strictly reflect the proto.
  @Deprecated
  public static final MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse> METHOD_STREAMING_RECOGNIZE = getStreamingRecognizeMethod();
  /**
   * Each of these constants is filled by calling its getter during class initialization; the cache
   * fields declared below have no initializer, so the value the getter stores is not reset, and
   * each constant and its getter return the same descriptor object.
   */
  @Deprecated
  public static final MethodDescriptor<LongRunningRecognizeRequest, Operation> METHOD_LONG_RUNNING_RECOGNIZE = getLongRunningRecognizeMethod();
  @Deprecated
  public static final MethodDescriptor<RecognizeRequest, RecognizeResponse> METHOD_RECOGNIZE = getRecognizeMethod();

  /**
   * Lazily built cache read without locking; volatile makes a fully built descriptor visible to
   * other threads once it is written.
   */
  private static volatile MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse> getStreamingRecognizeMethod;

  /**
   * Uses double-checked locking so the descriptor is built once and later calls take the lock-free
   * path.
   */
  public static MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse> getStreamingRecognizeMethod() {
    MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse> getStreamingRecognizeMethod;
    // Copies the volatile field into a local so the fast path reads it only once and returns that
    // same reference.
    if ((getStreamingRecognizeMethod = asrGrpc.getStreamingRecognizeMethod) == null) {
      synchronized (asrGrpc.class) {
        // Checks again under the lock because another thread may have built the descriptor while
        // this one waited.
        if ((getStreamingRecognizeMethod = asrGrpc.getStreamingRecognizeMethod) == null) {
          // BIDI_STREAMING means only the async stub can call this, since the blocking and future
          // stubs expose no streamingRecognize; the descriptor is assigned to the local and the
          // shared field in one step after build() completes.
          asrGrpc.getStreamingRecognizeMethod = getStreamingRecognizeMethod =
              MethodDescriptor.<StreamingRecognizeRequest, StreamingRecognizeResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "StreamingRecognize"))
              .a(true)
              .setRequestMarshaller(ProtoLiteUtils.marshaller(StreamingRecognizeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoLiteUtils.marshaller(StreamingRecognizeResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local copy, never re-reading the field, so the caller gets the value this call
    // saw or built.
    return getStreamingRecognizeMethod;
  }

  private static volatile MethodDescriptor<LongRunningRecognizeRequest, Operation> getLongRunningRecognizeMethod;

  /**
   * Same double-checked pattern as the streaming getter; UNARY is the type that lets
   * asyncUnaryCall, blockingUnaryCall and futureUnaryCall use this descriptor.
   */
  public static MethodDescriptor<LongRunningRecognizeRequest, Operation> getLongRunningRecognizeMethod() {
    MethodDescriptor<LongRunningRecognizeRequest, Operation> getLongRunningRecognizeMethod;
    if ((getLongRunningRecognizeMethod = asrGrpc.getLongRunningRecognizeMethod) == null) {
      synchronized (asrGrpc.class) {
        if ((getLongRunningRecognizeMethod = asrGrpc.getLongRunningRecognizeMethod) == null) {
          asrGrpc.getLongRunningRecognizeMethod = getLongRunningRecognizeMethod =
              MethodDescriptor.<LongRunningRecognizeRequest, Operation>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "LongRunningRecognize"))
              .a(true)
              .setRequestMarshaller(ProtoLiteUtils.marshaller(LongRunningRecognizeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoLiteUtils.marshaller(Operation.getDefaultInstance()))
              .build();
        }
      }
    }
    return getLongRunningRecognizeMethod;
  }

  private static volatile MethodDescriptor<RecognizeRequest, RecognizeResponse> getRecognizeMethod;

  /**
   * Same double-checked pattern, building a UNARY descriptor with the request and response
   * marshallers for this call.
   */
  public static MethodDescriptor<RecognizeRequest, RecognizeResponse> getRecognizeMethod() {
    MethodDescriptor<RecognizeRequest, RecognizeResponse> getRecognizeMethod;
    if ((getRecognizeMethod = asrGrpc.getRecognizeMethod) == null) {
      synchronized (asrGrpc.class) {
        if ((getRecognizeMethod = asrGrpc.getRecognizeMethod) == null) {
          asrGrpc.getRecognizeMethod = getRecognizeMethod =
              MethodDescriptor.<RecognizeRequest, RecognizeResponse>newBuilder()
              .setType(MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Recognize"))
              .a(true)
              .setRequestMarshaller(ProtoLiteUtils.marshaller(RecognizeRequest.getDefaultInstance()))
              .setResponseMarshaller(ProtoLiteUtils.marshaller(RecognizeResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getRecognizeMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static asrStub newStub(Channel channel) {
    // Each call returns a fresh stub with default CallOptions, which can be changed on derived
    // copies.
    return new asrStub(channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static asrBlockingStub newBlockingStub(
      Channel channel) {
    // Has no streamingRecognize because a blocking call cannot drive a bidirectional stream.
    return new asrBlockingStub(channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static asrFutureStub newFutureStub(
      Channel channel) {
    // Offers only the two unary calls, since a single future cannot represent a stream of
    // responses.
    return new asrFutureStub(channel);
  }

  /**
   * <pre>
   * A service that can transcribe short, long, or streaming speech into text.
   * </pre>
   */
  public static abstract class asrImplBase {

    /**
     * <pre>
     * Converts speech to text in a bidirectional stream.
     * </pre>
     */
    public StreamObserver<StreamingRecognizeRequest> streamingRecognize(
        StreamObserver<StreamingRecognizeResponse> responseObserver) {
      // Unless overridden, answers the call with UNIMPLEMENTED status on responseObserver and
      // returns an observer that discards incoming requests.
      return ServerCalls.asyncUnimplementedStreamingCall(getStreamingRecognizeMethod(), responseObserver);
    }

    /**
     * <pre>
     * Starts a long-running recognition that is answered with an Operation.
     * </pre>
     */
    public void longRunningRecognize(LongRunningRecognizeRequest request,
        StreamObserver<Operation> responseObserver) {
      // Unless overridden, fails the call with UNIMPLEMENTED status.
      ServerCalls.asyncUnimplementedUnaryCall(getLongRunningRecognizeMethod(), responseObserver);
    }

    /**
     * <pre>
     * Converts speech to text in a single unary call.
     * </pre>
     */
    public void recognize(RecognizeRequest request,
        StreamObserver<RecognizeResponse> responseObserver) {
      // Unless overridden, fails the call with UNIMPLEMENTED status.
      ServerCalls.asyncUnimplementedUnaryCall(getRecognizeMethod(), responseObserver);
    }

    /**
     * Final, so subclasses change behaviour only by overriding the call methods; each descriptor
     * is paired with a MethodHandlers tagged by its id, bidi ids going to asyncBidiStreamingCall
     * and unary ids to asyncUnaryCall, which decides which invoke overload runs.
     */
    public final ServerServiceDefinition bindService() {
      // Starts from getServiceDescriptor so the definition carries the same descriptor objects the
      // service descriptor lists.
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getStreamingRecognizeMethod(),
            ServerCalls.asyncBidiStreamingCall(
              new MethodHandlers<
                StreamingRecognizeRequest,
                StreamingRecognizeResponse>(
                  this, METHODID_STREAMING_RECOGNIZE)))
          .addMethod(
            getLongRunningRecognizeMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                LongRunningRecognizeRequest,
                Operation>(
                  this, METHODID_LONG_RUNNING_RECOGNIZE)))
          .addMethod(
            getRecognizeMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                RecognizeRequest,
                RecognizeResponse>(
                  this, METHODID_RECOGNIZE)))
          .build();
    }
  }

  /**
   * <pre>
   * A service that can transcribe short, long, or streaming speech into text.
   * </pre>
   */
  public static final class asrStub extends AbstractStub<asrStub> {
    private asrStub(
        Channel channel) {
      super(channel);
    }

    private asrStub(
        Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this when a configuration method such as a deadline setter makes a copy,
     * so the copy keeps this stub's type and channel with the new options.
     */
    @Override
    protected asrStub build(
        Channel channel,
        CallOptions callOptions) {
      return new asrStub(channel, callOptions);
    }

    /**
     * <pre>
     * Converts speech to text in a bidirectional stream.
     * </pre>
     */
    public StreamObserver<StreamingRecognizeRequest> streamingRecognize(
        StreamObserver<StreamingRecognizeResponse> responseObserver) {
      // Starts the call at once and returns the observer the client uses to send requests, ending
      // with onCompleted; responses and the final status arrive on responseObserver.
      return ClientCalls.asyncBidiStreamingCall(
          getChannel().newCall(getStreamingRecognizeMethod(), getCallOptions()), responseObserver);
    }

    /**
     * <pre>
     * Starts a long-running recognition that is answered with an Operation.
     * </pre>
     */
    public void longRunningRecognize(LongRunningRecognizeRequest request,
        StreamObserver<Operation> responseObserver) {
      // Sends the single request and returns without waiting; the Operation or the error is
      // delivered to responseObserver.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getLongRunningRecognizeMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * <pre>
     * Converts speech to text in a single unary call.
     * </pre>
     */
    public void recognize(RecognizeRequest request,
        StreamObserver<RecognizeResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRecognizeMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * <pre>
   * A service that can transcribe short, long, or streaming speech into text.
   * </pre>
   */
  public static final class asrBlockingStub extends AbstractStub<asrBlockingStub> {
    private asrBlockingStub(
        Channel channel) {
      super(channel);
    }

    private asrBlockingStub(
        Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected asrBlockingStub build(
        Channel channel,
        CallOptions callOptions) {
      return new asrBlockingStub(channel, callOptions);
    }

    /**
     * <pre>
     * Starts a long-running recognition that is answered with an Operation.
     * </pre>
     */
    public Operation longRunningRecognize(LongRunningRecognizeRequest request) {
      // Blocks the calling thread until the response arrives; a failed call is thrown as a
      // StatusRuntimeException instead of being returned.
      return ClientCalls.blockingUnaryCall(
          getChannel(), getLongRunningRecognizeMethod(), getCallOptions(), request);
    }

    /**
     * <pre>
     * Converts speech to text in a single unary call.
     * </pre>
     */
    public RecognizeResponse recognize(RecognizeRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getRecognizeMethod(), getCallOptions(), request);
    }
  }

  /**
   * <pre>
   * A service that can transcribe short, long, or streaming speech into text.
   * </pre>
   */
  public static final class asrFutureStub extends AbstractStub<asrFutureStub> {
    private asrFutureStub(
        Channel channel) {
      super(channel);
    }

    private asrFutureStub(
        Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected asrFutureStub build(
        Channel channel,
        CallOptions callOptions) {
      return new asrFutureStub(channel, callOptions);
    }

    /**
     * <pre>
     * Starts a long-running recognition that is answered with an Operation.
     * </pre>
     */
    public ListenableFuture<Operation> longRunningRecognize(
        LongRunningRecognizeRequest request) {
      // Returns at once; the future completes with the Operation or fails with the call's status
      // exception.
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getLongRunningRecognizeMethod(), getCallOptions()), request);
    }

    /**
     * <pre>
     * Converts speech to text in a single unary call.
     * </pre>
     */
    public ListenableFuture<RecognizeResponse> recognize(
        RecognizeRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getRecognizeMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids 0 and 1 are dispatched only by the unary invoke and id 2 only by the stream invoke, so
   * each id must stay distinct and match the factory bindService uses for it.
   */
  private static final int METHODID_LONG_RUNNING_RECOGNIZE = 0;
  private static final int METHODID_RECOGNIZE = 1;
  private static final int METHODID_STREAMING_RECOGNIZE = 2;

  /**
   * Implements every ServerCalls handler interface so a single class fits both the unary and the
   * bidi factory; the stored methodId picks the asrImplBase method to call.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.BidiStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.UnaryMethod<Req, Resp> {
    private final asrImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(asrImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // bindService pairs ids 0 and 1 only with asyncUnaryCall, so only those reach here; any
      // other id throws AssertionError.
      switch (methodId) {
        case METHODID_LONG_RUNNING_RECOGNIZE:
          serviceImpl.longRunningRecognize((LongRunningRecognizeRequest) request,
              (StreamObserver<Operation>) responseObserver);
          break;
        case METHODID_RECOGNIZE:
          serviceImpl.recognize((RecognizeRequest) request,
              (StreamObserver<RecognizeResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // Only id 2 is bound through asyncBidiStreamingCall; the returned observer is the one the
      // implementation gives for incoming requests.
      switch (methodId) {
        case METHODID_STREAMING_RECOGNIZE:
          return (StreamObserver<Req>) serviceImpl.streamingRecognize(
              (StreamObserver<StreamingRecognizeResponse>) responseObserver);
        default:
          throw new AssertionError();
      }
    }
  }

  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Built once under the same class lock as the method getters; because Java monitors are
   * reentrant, calling those getters while holding the lock does not deadlock.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (asrGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getStreamingRecognizeMethod())
              .addMethod(getLongRunningRecognizeMethod())
              .addMethod(getRecognizeMethod())
              .build();
        }
      }
    }
    return result;
  }
}
