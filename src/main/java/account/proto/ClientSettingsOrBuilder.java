/*
 * Common type for the settings message and its builder; declares no members.
 */
package account.proto;

import com.google.protobuf.MessageOrBuilder;

public interface ClientSettingsOrBuilder extends MessageOrBuilder {
}
