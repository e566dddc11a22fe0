/*
 * Common type for the schedule message and its builder; declares no members.
 */
package account.proto;

import com.google.protobuf.MessageOrBuilder;

public interface ScheduleOrBuilder extends MessageOrBuilder {
}
