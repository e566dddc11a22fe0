/*
 * Holds a control message made of a MsgCode and nine nested sub-messages, with one presence bit
 * per field in bitField0_; fields that are not set still carry default instances. Instances come
 * from the nested Builder: callers set or merge fields, then buildMessage copies the presence bits
 * and values into a new message. build does the same but also rejects results whose present
 * sub-messages are not initialized. In the Builder each sub-message field lives either as a plain
 * value or, once its field builder exists, inside a SingleFieldBuilder. A shared empty instance
 * serves as the default and as the input mergeMessage ignores.
 */
package account.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.InputStream;

public final class ControlMessage extends
        GeneratedMessage
        implements ControlMessageOrBuilder {
  /**
   * Presence bits, one per field: 0x1 msgCode, 0x2 header, 0x4 vehicle, 0x8 mission, 0x10 login,
   * 0x20 note, 0x40 show, 0x80 setting, 0x100 start, 0x200 summary. Assigned in
   * Builder.buildMessage.
   */
  private int bitField0_;
  public static Parser<ControlMessage> PARSER =
          new AbstractParser<ControlMessage>() {
          };

  /**
   * Shared empty message, built with the noInit constructor and filled by initFields; its
   * bitField0_ stays 0, so every has method on it returns false.
   */
  private static final ControlMessage DEFAULT_INSTANCE;

  static {
    // initFields must follow construction because the noInit constructor leaves every field
    // reference null.
    DEFAULT_INSTANCE = new ControlMessage(true);
    DEFAULT_INSTANCE.initFields();
  }
  /**
   * Called from buildMessage; takes the builder's unknown fields here, while buildMessage assigns
   * all other fields right after.
   */
  private ControlMessage(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used for DEFAULT_INSTANCE; the flag is not read, and only the unknown fields are set here.
   */
  private ControlMessage(boolean noInit) {
    this.unknownFields = UnknownFieldSet.getDefaultInstance();
  }

  /**
   * Reads one length-prefixed message from the stream through PARSER.
   */
  public static ControlMessage parseDelimitedFrom(InputStream in)
          throws InvalidProtocolBufferException {
    return PARSER.parseDelimitedFrom(in);
  }

  public static ControlMessage defaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Gives each field the same default the Builder starts with: the first MsgCode and each
   * sub-message type's default instance.
   */
  private void initFields() {
    msgCode = MsgCode.MavlinkMsgCode;
    header = ChunkList.getDefaultInstance();
    vehicle = AuthRequest.getDefaultInstance();
    mission = ClientSettings.getDefaultInstance();
    login = NameMessage.getDefaultInstance();
    note = Schedule.getDefaultInstance();
    show = Profile.getDefaultInstance();
    setting = AuthResponse.getDefaultInstance();
    start = Task.getDefaultInstance();
    summary = AccountInfo.getDefaultInstance();
  }

  /**
   * Message kinds, each with a position index and a separate wire number; getNumber returns the
   * wire number, so LoginMsgCode has index 1 but number 32. The numbers fall in the groups 2, 32
   * to 36 and 64 to 66.
   */
  public static enum MsgCode
          implements ProtocolMessageEnum {

    MavlinkMsgCode(0, 2),
    LoginMsgCode(1, 32),
    SetVehicleMsgCode(2, 33),
    NoteMsgCode(3, 34),
    StartMissionMsgCode(4, 35),
    StopMissionMsgCode(5, 36),
    LoginResponseMsgCode(6, 64),
    ShowMsgCode(7, 65),
    MissionResponseCode(8, 66),
    ;

    static {
      new Internal.EnumLiteMap<MsgCode>() {
        public MsgCode findValueByNumber(int number) {
          for (MsgCode code : values()) {
            if (code.value == number) {
              return code;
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
     * index selects the value descriptor; value is what getNumber reports.
     */
    private final int index;
    private final int value;

    private MsgCode(int index, int value) {
      this.index = index;
      this.value = value;
    }

  }

  /**
   * Returns a fresh Builder with every presence bit clear and every field at its default.
   */
  public static Builder createBuilder() {
    return Builder.create();
  }

  /**
   * Like the other getters, returns the stored value whether or not its presence bit is set; an
   * unset code reads as MavlinkMsgCode.
   */
  public MsgCode getMsgCode() {
    return msgCode;
  }

  public ChunkList getHeader() {
    return header;
  }

  public AuthRequest getVehicle() {
    return vehicle;
  }

  public NameMessage getLogin() {
    return login;
  }

  public ClientSettings getMission() {
    return mission;
  }

  public Task getStart() {
    return start;
  }

  public Schedule getNote() {
    return note;
  }

  public Profile getShow() {
    return show;
  }

  public AuthResponse getSetting() {
    return setting;
  }

  public AccountInfo getSummary() {
    return summary;
  }

  /**
   * Unknown fields taken from the builder at construction, or the empty set for the default
   * instance.
   */
  public final UnknownFieldSet getExtraFields() {
    return this.unknownFields;
  }

  /**
   * Each has method tests a single bit of bitField0_; the layout is listed on that field.
   */
  public boolean hasMsgCode() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }

  public boolean hasSetting() {
    return ((bitField0_ & 0x00000080) == 0x00000080);
  }

  private MsgCode msgCode;
  public boolean hasHeader() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public boolean hasVehicle() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  private ChunkList header;
  private AuthRequest vehicle;
  public boolean hasMission() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public boolean hasLogin() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  private ClientSettings mission;
  private NameMessage login;
  public boolean hasNote() {
    return ((bitField0_ & 0x00000020) == 0x00000020);
  }
  public boolean hasShow() {
    return ((bitField0_ & 0x00000040) == 0x00000040);
  }
  private Schedule note;
  private Profile show;

  private AuthResponse setting;
  public boolean hasStart() {
    return ((bitField0_ & 0x00000100) == 0x00000100);
  }

  public boolean hasSummary() {
    return ((bitField0_ & 0x00000200) == 0x00000200);
  }

  private Task start;
  private AccountInfo summary;
  private final UnknownFieldSet unknownFields;

  /**
   * Cached validity: -1 not yet computed, 0 invalid, 1 valid. The fields are assigned only while
   * the message is built, so the first answer stays correct.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Checks each present sub-message in field order and stops at the first one that is not
   * initialized. Absent fields and msgCode are not checked, so a message with no presence bits set
   * is valid.
   */
  public final boolean
  isMessageValid() {

    byte isInitialized = memoizedIsInitialized;
    // On every call after the first, the cached answer is returned without re-checking.
    if (isInitialized != -1) return isInitialized == 1;

    if (hasHeader()) {
      // A single present sub-message that is not initialized makes the whole message invalid, and
      // 0 is cached.
      if (!getHeader().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasVehicle()) {
      if (!getVehicle().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasMission()) {
      if (!getMission().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasLogin()) {
      if (!getLogin().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasNote()) {
      if (!getNote().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasShow()) {
      if (!getShow().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasSetting()) {
      if (!getSetting().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasStart()) {
      if (!getStart().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    if (hasSummary()) {
      if (!getSummary().isInitialized()) {
        memoizedIsInitialized = 0;
        return false;
      }
    }
    // Reached only when each present sub-message passed its check.
    memoizedIsInitialized = 1;
    return true;
  }


  /**
   * Mutable builder whose set and merge methods record presence in its own bitField0_;
   * buildMessage turns that state into an immutable-by-API ControlMessage.
   */
  public static final class Builder extends
          GeneratedMessage.Builder<Builder>
          implements ControlMessageOrBuilder {
    /**
     * Same bit layout as the message's bitField0_, set by the set and merge methods.
     */
    private int bitField0_;
    private static Builder create() {
      return new Builder();
    }


    /**
     * Field builders are created here only when alwaysUseFieldBuilders is on; otherwise they stay
     * null and the plain fields hold the values.
     */
    private Builder() {
      initFieldBuilders();
    }

    /**
     * Copies into this builder each field that other marks present. msgCode is overwritten, while
     * sub-messages go through their merge methods so nested content combines with what this
     * builder already has.
     */
    public Builder mergeMessage(ControlMessage other) {
      // Identity check against the shared default instance, whose fields are all absent, so
      // merging it would change nothing.
      if (other == ControlMessage.defaultInstance()) return this;
      if (other.hasMsgCode()) {
        setMsgCode(other.getMsgCode());
      }
      if (other.hasHeader()) {
        mergeHeader(other.getHeader());
      }
      if (other.hasVehicle()) {
        mergeVehicle(other.getVehicle());
      }
      if (other.hasMission()) {
        mergeMission(other.getMission());
      }
      if (other.hasLogin()) {
        mergeLogin(other.getLogin());
      }
      if (other.hasNote()) {
        mergeNote(other.getNote());
      }
      if (other.hasShow()) {
        mergeShow(other.getShow());
      }
      if (other.hasSetting()) {
        mergeSetting(other.getSetting());
      }
      if (other.hasStart()) {
        mergeStart(other.getStart());
      }
      if (other.hasSummary()) {
        mergeSummary(other.getSummary());
      }
      // Unknown fields are merged last, after all known fields.
      this.mergeUnknownFields(other.getExtraFields());
      return this;
    }

    /**
     * Builds, then throws the library's uninitialized-message exception if any present sub-message
     * is not initialized; buildMessage alone skips that check.
     */
    public ControlMessage build() {
      ControlMessage result = buildMessage();
      if (result.isMessageValid()) {
        return result;
      }
      throw newUninitializedMessageException(result);
    }
    /**
     * Copies each presence bit that is set and assigns every field value regardless, taking it
     * from the field builder when one exists. For example, with bits 0x5 the result reports
     * hasMsgCode and hasVehicle true and hasHeader false, yet its header still receives the
     * builder's default header_.
     */
    public ControlMessage buildMessage() {
      ControlMessage result = new ControlMessage(this);
      int from_bitField0_ = bitField0_;
      // The result's bits are rebuilt one known bit at a time rather than copied whole.
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      result.msgCode = msgCode_;
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      // Reads from headerBuilder_ when it exists, since header_ is nulled once that field builder
      // is created.
      result.header = headerBuilder_ == null ? header_ : headerBuilder_.build();
      if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
        to_bitField0_ |= 0x00000004;
      }
      result.vehicle = vehicleBuilder_ == null ? vehicle_ : vehicleBuilder_.build();
      if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
        to_bitField0_ |= 0x00000008;
      }
      result.mission = missionBuilder_ == null ? mission_ : missionBuilder_.build();
      if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
        to_bitField0_ |= 0x00000010;
      }
      result.login = loginBuilder_ == null ? login_ : loginBuilder_.build();
      if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
        to_bitField0_ |= 0x00000020;
      }
      result.note = noteBuilder_ == null ? note_ : noteBuilder_.build();
      if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
        to_bitField0_ |= 0x00000040;
      }
      result.show = showBuilder_ == null ? show_ : showBuilder_.build();
      if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
        to_bitField0_ |= 0x00000080;
      }
      result.setting = settingBuilder_ == null ? setting_ : settingBuilder_.build();
      if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
        to_bitField0_ |= 0x00000100;
      }
      result.start = startBuilder_ == null ? start_ : startBuilder_.build();
      if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
        to_bitField0_ |= 0x00000200;
      }

      result.summary = summaryBuilder_ == null ? summary_ : summaryBuilder_.build();
      // Presence bits are stored only after all field values are in place.
      result.bitField0_ = to_bitField0_;
      onBuilt();
      return result;
    }

    /**
     * Copies by building a snapshot and merging it into a fresh builder. Only fields whose
     * presence bits are set carry over, and buildMessage also runs onBuilt on this builder.
     */
    @Override
    public Builder clone() {
      return create().mergeMessage(buildMessage());
    }

    /**
     * Starting values match initFields.
     */
    private MsgCode msgCode_ = MsgCode.MavlinkMsgCode;
    /**
     * Each sub-message has a pair: a SingleFieldBuilder and a plain value. While the field builder
     * is null the plain value holds the field; once the field builder is created the plain value
     * becomes null.
     */
    private SingleFieldBuilder<
            ChunkList, ChunkList.Builder, ChunkListOrBuilder> headerBuilder_;

    private ChunkList header_ = ChunkList.getDefaultInstance();
    private SingleFieldBuilder<
            AuthRequest, AuthRequest.Builder, AuthRequestOrBuilder> vehicleBuilder_;

    private AuthRequest vehicle_ = AuthRequest.getDefaultInstance();
    private SingleFieldBuilder<
            ClientSettings, ClientSettings.Builder, ClientSettingsOrBuilder> missionBuilder_;
    private ClientSettings mission_ = ClientSettings.getDefaultInstance();
    private SingleFieldBuilder<
            NameMessage, NameMessage.Builder, NameMessageOrBuilder> loginBuilder_;

    private NameMessage login_ = NameMessage.getDefaultInstance();
    private SingleFieldBuilder<
            Schedule, Schedule.Builder, ScheduleOrBuilder> noteBuilder_;
    private Schedule note_ = Schedule.getDefaultInstance();
    private SingleFieldBuilder<
            Profile, Profile.Builder, ProfileOrBuilder> showBuilder_;
    private Profile show_ = Profile.getDefaultInstance();

    private SingleFieldBuilder<
            AuthResponse, AuthResponse.Builder, AuthResponseOrBuilder> settingBuilder_;

    private AuthResponse setting_ = AuthResponse.getDefaultInstance();

    private SingleFieldBuilder<
            Task, Task.Builder, TaskOrBuilder> startBuilder_;

    private Task start_ = Task.getDefaultInstance();
    private SingleFieldBuilder<
             AccountInfo, AccountInfo.Builder, AccountInfoOrBuilder> summaryBuilder_;
           private AccountInfo summary_ = AccountInfo.getDefaultInstance();

    /**
     * Rejects null, overwrites any earlier code and sets bit 0x1; 0x000001 has the same value.
     */
    public Builder setMsgCode(MsgCode msgcode) {
      if (msgcode == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x000001;
      msgCode_ = msgcode;
      onChanged();
      return this;
    }


    /**
     * Replaces the header outright, unlike mergeHeader. Null throws NullPointerException on the
     * plain-value path, while with a field builder the value goes to its setMessage.
     */
    public Builder setHeader(
            ChunkList value) {
      if (headerBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        header_ = value;
        onChanged();
      } else {
        headerBuilder_.setMessage(value);
      }
      // Set after both paths, so hasHeader becomes true even when the field builder took the
      // value.
      bitField0_ |= 0x00000002;
      return this;
    }
    /**
     * Same pattern as setHeader, using bit 0x4.
     */
    public Builder setVehicle(
            account.proto.AuthRequest value) {
      if (vehicleBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        vehicle_ = value;
        onChanged();
      } else {
        vehicleBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000004;
      return this;
    }

    /**
     * Same pattern as setHeader, using bit 0x8.
     */
    public Builder setMission(
            account.proto.ClientSettings value) {
      if (missionBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        mission_ = value;
        onChanged();
      } else {
        missionBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000008;
      return this;
    }

    /**
     * Same pattern as setHeader, using bit 0x20.
     */
    public Builder setNote(
            account.proto.Schedule value) {
      if (noteBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        note_ = value;
        onChanged();
      } else {
        noteBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000020;
      return this;
    }
    /**
     * Same pattern as setHeader, using bit 0x40.
     */
    public Builder setShow(
            account.proto.Profile value) {
      if (showBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        show_ = value;
        onChanged();
      } else {
        showBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000040;
      return this;
    }


    /**
     * If vehicle is already present and is not the default instance, merges value into it through
     * toBuilder and buildPartial; otherwise value replaces it. For example, the first merge on a
     * fresh builder stores value as is and sets 0x4, and a second merge combines the two.
     */
    public Builder mergeVehicle(AuthRequest value) {
      if (vehicleBuilder_ == null) {
        // Compares by identity with the default instance, so a present default is replaced rather
        // than merged.
        if (((bitField0_ & 0x00000004) == 0x00000004) &&
                vehicle_ != AuthRequest.getDefaultInstance()) {
          vehicle_ =
                  AuthRequest.toBuilder(vehicle_).mergeFrom(value).buildPartial();
        } else {
          vehicle_ = value;
        }
        onChanged();
      } else {
        // With a field builder the merge is handed to it, and vehicle_ is not touched.
        vehicleBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000004;
      return this;
    }
    /**
     * Same rule as mergeVehicle with bit 0x2: combine with a present non-default header, else
     * replace it.
     */
    public Builder mergeHeader(
            ChunkList value) {
      if (headerBuilder_ == null) {
        if (((bitField0_ & 0x00000002) == 0x00000002) &&
                header_ != ChunkList.getDefaultInstance()) {
          header_ =
                  ChunkList.toBuilder(header_).mergeFrom(value).buildPartial();
        } else {
          header_ = value;
        }
        onChanged();
      } else {
        headerBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    /**
     * Same rule as mergeVehicle with bit 0x8.
     */
    public Builder mergeMission(
            ClientSettings value) {
      if (missionBuilder_ == null) {
        if (((bitField0_ & 0x00000008) == 0x00000008) &&
                mission_ != ClientSettings.getDefaultInstance()) {
          mission_ =
                  ClientSettings.toBuilder(mission_).mergeFrom(value).buildPartial();
        } else {
          mission_ = value;
        }
        onChanged();
      } else {
        missionBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000008;
      return this;
    }
    /**
     * Same rule as mergeVehicle with bit 0x20.
     */
    public Builder mergeNote(
            Schedule value) {
      if (noteBuilder_ == null) {
        if (((bitField0_ & 0x00000020) == 0x00000020) &&
                note_ != Schedule.getDefaultInstance()) {
          note_ =
                  Schedule.toBuilder(note_).mergeFrom(value).buildPartial();
        } else {
          note_ = value;
        }
        onChanged();
      } else {
        noteBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000020;
      return this;
    }
    /**
     * Same rule as mergeVehicle with bit 0x40.
     */
    public Builder mergeShow(
            Profile value) {
      if (showBuilder_ == null) {
        if (((bitField0_ & 0x00000040) == 0x00000040) &&
                show_ != Profile.getDefaultInstance()) {
          show_ =
                  Profile.toBuilder(show_).mergeFrom(value).buildPartial();
        } else {
          show_ = value;
        }
        onChanged();
      } else {
        showBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000040;
      return this;
    }

    /**
     * Same rule as mergeVehicle with bit 0x80, but the combined message is finished with build()
     * instead of buildPartial().
     */
    public Builder mergeSetting(AuthResponse value) {
      if (settingBuilder_ == null) {
        if (((bitField0_ & 0x00000080) == 0x00000080) &&
                setting_ != AuthResponse.getDefaultInstance()) {
          setting_ =
                  AuthResponse.toBuilder(setting_).mergeFrom(value).build();
        } else {
          setting_ = value;
        }
        onChanged();
      } else {
        settingBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000080;
      return this;
    }

    /**
     * Same rule as mergeSetting with bit 0x10, also finishing with build().
     */
    public Builder mergeLogin(
            NameMessage value) {
      if (loginBuilder_ == null) {
        if (((bitField0_ & 0x00000010) == 0x00000010) &&
                login_ != NameMessage.getDefaultInstance()) {
          login_ =
                  NameMessage.toBuilder(login_).mergeFrom(value).build();
        } else {
          login_ = value;
        }
        onChanged();
      } else {
        loginBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000010;
      return this;
    }

    /**
     * Same rule as mergeSetting with bit 0x200, also finishing with build().
     */
    public Builder mergeSummary(
            AccountInfo value) {
      if (summaryBuilder_ == null) {
        if (((bitField0_ & 0x00000200) == 0x00000200) &&
                summary_ != AccountInfo.getDefaultInstance()) {
          summary_ =
                  AccountInfo.toBuilder(summary_).mergeFrom(value).build();
        } else {
          summary_ = value;
        }
        onChanged();
      } else {
        summaryBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000200;
      return this;
    }

    /**
     * Same rule as mergeSetting with bit 0x100, also finishing with build().
     */
    public Builder mergeStart(
            Task value) {
      if (startBuilder_ == null) {
        if (((bitField0_ & 0x00000100) == 0x00000100) &&
                start_ != Task.getDefaultInstance()) {
          start_ =
                  Task.toBuilder(start_).mergeFrom(value).build();
        } else {
          start_ = value;
        }
        onChanged();
      } else {
        startBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000100;
      return this;
    }

    /**
     * When the GeneratedMessage flag alwaysUseFieldBuilders is set, creates all nine field
     * builders up front. This moves each plain value into its field builder and nulls the plain
     * field.
     */
    private void initFieldBuilders() {
      if (ControlMessage.alwaysUseFieldBuilders) {
        getHeaderFieldBuilder();
        getVehicleFieldBuilder();
        getMissionFieldBuilder();
        getLoginFieldBuilder();
        getNoteFieldBuilder();
        getShowFieldBuilder();
        getSettingFieldBuilder();

        getStartFieldBuilder();
        getSummaryFieldBuilder();
      }
    }

    /**
     * Creates the field builder once, seeded with the current plain value, linked to this builder
     * as parent and given isClean() as its starting state. Later calls return the same instance.
     */
    private SingleFieldBuilder<
            AuthRequest, AuthRequest.Builder, AuthRequestOrBuilder>
    getVehicleFieldBuilder() {
      if (vehicleBuilder_ == null) {
        vehicleBuilder_ = new SingleFieldBuilder<
                AuthRequest, AuthRequest.Builder, AuthRequestOrBuilder>(
                vehicle_,
                getParentForChildren(),
                isClean());
       // Nulling the plain value leaves the field builder as the only holder; from here on, set,
       // merge and buildMessage use vehicleBuilder_.
       vehicle_ = null;
      }
      return vehicleBuilder_;
    }
    /**
     * Same one-time creation as getVehicleFieldBuilder, for login.
     */
    private SingleFieldBuilder<
            NameMessage, NameMessage.Builder, NameMessageOrBuilder>
    getLoginFieldBuilder() {
      if (loginBuilder_ == null) {
        loginBuilder_ = new SingleFieldBuilder<
                NameMessage, NameMessage.Builder, NameMessageOrBuilder>(
                login_,
                getParentForChildren(),
                isClean());
        login_ = null;
      }
      return loginBuilder_;
    }

    /**
     * Same one-time creation as getVehicleFieldBuilder, for start.
     */
    private SingleFieldBuilder<
            Task, Task.Builder, TaskOrBuilder>
    getStartFieldBuilder() {
      if (startBuilder_ == null) {
        startBuilder_ = new SingleFieldBuilder<
                Task, Task.Builder, TaskOrBuilder>(
                start_,
                getParentForChildren(),
                isClean());
        start_ = null;
      }
      return startBuilder_;
    }

    /**
     * Same one-time creation as getVehicleFieldBuilder, for summary.
     */
    private SingleFieldBuilder<
             AccountInfo, AccountInfo.Builder, AccountInfoOrBuilder>
     getSummaryFieldBuilder() {
       if (summaryBuilder_ == null) {
         summaryBuilder_ = new SingleFieldBuilder<
                 AccountInfo, AccountInfo.Builder, AccountInfoOrBuilder>(
                 summary_,
                  getParentForChildren(),
                  isClean());
        summary_ = null;
       }
       return summaryBuilder_;
     }

    /**
     * Same one-time creation as getVehicleFieldBuilder, for setting.
     */
    private SingleFieldBuilder<
            AuthResponse, AuthResponse.Builder, AuthResponseOrBuilder>
    getSettingFieldBuilder() {
      if (settingBuilder_ == null) {
        settingBuilder_ = new SingleFieldBuilder<
                AuthResponse, AuthResponse.Builder, AuthResponseOrBuilder>(
                setting_,
                getParentForChildren(),
                isClean());
       setting_ = null;
      }
      return settingBuilder_;
    }
    /**
     * Same one-time creation as getVehicleFieldBuilder, for mission.
     */
    private SingleFieldBuilder<
            ClientSettings, ClientSettings.Builder, ClientSettingsOrBuilder>
    getMissionFieldBuilder() {
      if (missionBuilder_ == null) {
        missionBuilder_ = new SingleFieldBuilder<
                ClientSettings, ClientSettings.Builder, ClientSettingsOrBuilder>(
                mission_,
                getParentForChildren(),
                isClean());
        mission_ = null;
      }
      return missionBuilder_;

    }

    /**
     * Same one-time creation as getVehicleFieldBuilder, for header.
     */
    private SingleFieldBuilder<
            ChunkList, ChunkList.Builder, ChunkListOrBuilder>
    getHeaderFieldBuilder() {
      if (headerBuilder_ == null) {
        headerBuilder_ = new SingleFieldBuilder<
                ChunkList, ChunkList.Builder, ChunkListOrBuilder>(
                header_,
                getParentForChildren(),
                isClean());
        header_ = null;
      }
      return headerBuilder_;
    }


    /**
     * Same one-time creation as getVehicleFieldBuilder, for note.
     */
    private SingleFieldBuilder<
            Schedule, Schedule.Builder, ScheduleOrBuilder>
    getNoteFieldBuilder() {
      if (noteBuilder_ == null) {
        noteBuilder_ = new SingleFieldBuilder<
                Schedule, Schedule.Builder, ScheduleOrBuilder>(
            note_,
            getParentForChildren(),
            isClean());
            note_ = null;
      }
      return noteBuilder_;
    }
    /**
     * Same one-time creation as getVehicleFieldBuilder, for show.
     */
    private SingleFieldBuilder<
            Profile, Profile.Builder, ProfileOrBuilder>
    getShowFieldBuilder() {
      if (showBuilder_ == null) {
        showBuilder_ = new SingleFieldBuilder<
                Profile, Profile.Builder, ProfileOrBuilder>(
                show_,
                getParentForChildren(),
                isClean());
        show_ = null;
      }
      return showBuilder_;
    }
  }
}
