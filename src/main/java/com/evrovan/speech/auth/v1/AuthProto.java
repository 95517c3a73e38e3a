/*
 * Builds, when the class is initialized, the protobuf FileDescriptor for an auth API from
 * serialized descriptor data, resolved against the standard Timestamp and Duration descriptors. It
 * then takes the first two message descriptors and builds reflection accessor tables for them from
 * fixed field-name lists. registerAllExtensions registers nothing.
 */
package com.evrovan.speech.auth.v1;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3.FieldAccessorTable;

public final class AuthProto {
  private AuthProto() {}
  /**
   * Empty body, so no extensions are added to the registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Delegates to the lite overload, so it also registers nothing.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  static final Descriptor
    internal_static_sogou_speech_auth_v1_CreateTokenRequest_descriptor;
  static final 
    FieldAccessorTable internal_static_sogou_speech_auth_v1_CreateTokenRequest_fieldAccessorTable;
  static final Descriptor
    internal_static_sogou_speech_auth_v1_CreateTokenResponse_descriptor;
  static final 
    FieldAccessorTable internal_static_sogou_speech_auth_v1_CreateTokenResponse_fieldAccessorTable;

  /**
   * Returns the descriptor stored by the assigner in the static block, so it is set only once
   * class initialization has finished.
   */
  public static FileDescriptor getDescriptor() {
    return descriptor;
  }
  /**
   * Not final because it is assigned from inside the anonymous assigner callback, not directly in
   * the initializer.
   */
  private static  FileDescriptor descriptor;
  static {
    // Serialized descriptor data split into concatenated literals; the bytes must stay exact or
    // the build in this block fails.
    String[] descriptorData = {
      "\n\031speech/auth/v1/auth.proto\022\024sogou.speec" +
      "h.auth.v1\032\037google/protobuf/timestamp.pro" +
      "to\032\036google/protobuf/duration.proto\"i\n\022Cr" +
      "eateTokenRequest\022\r\n\005appid\030\001 \001(\t\022\016\n\006appk" +
      "ey\030\002 \001(\t\022&\n\003exp\030\003 \001(\0132\031.google.protobuf" +
      ".Duration\022\014\n\004uuid\030\004 \001(\t\"\202\001\n\023CreateToken" +
      "Response\022\r\n\005token\030\002 \001(\t\022.\n\nbegin_time\030\003" +
      " \001(\0132\032.google.protobuf.Timestamp\022,\n\010end_" +
      "time\030\004 \001(\0132\032.google.protobuf.Timestamp2j" +
      "\n\004auth\022b\n\013CreateToken\022(.sogou.speech.aut" +
      "h.v1.CreateTokenRequest\032).sogou.speech.a" +
      "uth.v1.CreateTokenResponseB[\n\030com.sogou." +
      "speech.auth.v1B\tAuthProtoP\001Z)golang.spee" +
      "ch.x.example/apis/auth/v1;auth\370\001\001\242\002\003SPBb" +
      "\006proto3"
    };
    // internalBuildGeneratedFileFrom passes the built FileDescriptor to this callback; returning
    // null means no extension registry is needed for this file.
    InternalDescriptorAssigner assigner =
        new InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The Timestamp and Duration file descriptors are passed as dependencies so the build can
    // resolve types the data refers to in those files.
    FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new FileDescriptor[] {
          com.google.protobuf.TimestampProto.getDescriptor(),
          com.google.protobuf.DurationProto.getDescriptor(),
        }, assigner);
    // Message types are indexed in declaration order; the accessor table's name list must match
    // that message's fields in order.
    internal_static_sogou_speech_auth_v1_CreateTokenRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    internal_static_sogou_speech_auth_v1_CreateTokenRequest_fieldAccessorTable = new
      FieldAccessorTable(
        internal_static_sogou_speech_auth_v1_CreateTokenRequest_descriptor,
        new String[] { "Appid", "Appkey", "Exp", "Uuid", });
    // Index 1 is the second declared message; its accessor table uses the names Token, BeginTime
    // and EndTime in that order.
    internal_static_sogou_speech_auth_v1_CreateTokenResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_sogou_speech_auth_v1_CreateTokenResponse_fieldAccessorTable = new
      FieldAccessorTable(
        internal_static_sogou_speech_auth_v1_CreateTokenResponse_descriptor,
        new String[] { "Token", "BeginTime", "EndTime", });
    com.google.protobuf.TimestampProto.getDescriptor();
    com.google.protobuf.DurationProto.getDescriptor();
  }

}
