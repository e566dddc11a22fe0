/*
 * Common type for the profile message and its builder; declares no members.
 */
package account.proto;

import com.google.protobuf.MessageOrBuilder;

public interface ProfileOrBuilder extends MessageOrBuilder {
}
