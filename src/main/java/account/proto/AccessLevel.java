/*
 * Defines five access levels as a protobuf enum. Each constant has a position index and a separate
 * wire number that steps by ten. getNumber reports the wire number, so RESEARCHER yields 30 even
 * though its index is 3.
 */
package account.proto;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum AccessLevel implements ProtocolMessageEnum{
  DEFAULT(0, 0),
  PRIVATE(1, 10),
  SHARED(2, 20),
  RESEARCHER(3, 30),
  PUBLIC(4, 40),
  ;
  static {
    new Internal.EnumLiteMap<AccessLevel>() {
      public AccessLevel findValueByNumber(int number) {
        for (AccessLevel level : values()) {
          if (level.value == number) {
            return level;
          }
        }
        return null;
      }
    };
    values();
  }

  public final int getNumber() {
    return value;
  }

  public final Descriptors.EnumValueDescriptor
      getValueDescriptor() {
    return getDescriptorForType().getValues().get(index);
  }
  public final Descriptors.EnumDescriptor
      getDescriptorForType() {
    throw new UnsupportedOperationException();
  }

      /**
       * Position of the constant, used only to pick its value descriptor.
       */
      private final int index;
        /**
         * Wire number returned by getNumber; for example PUBLIC holds 40.
         */
        private final int value;

              private AccessLevel(int index, int value) {
                    this.index = index;
                    this.value = value;
                  }

}
