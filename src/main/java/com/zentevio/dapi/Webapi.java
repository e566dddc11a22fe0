package com.zentevio.dapi;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Webapi {

    private static Descriptors.Descriptor showMsgDescriptor;
    private static Descriptors.Descriptor loginResponseMsgDescriptor;
    private static Descriptors.Descriptor envelopeDescriptor;
    private static Descriptors.FileDescriptor fileDescriptor;

    static {
        String[] descriptorData = {"\n\fwebapi.proto\u0012\u0013com.geeksville.dapi\"\u00d9\u0002\n\bLoginMsg\u00123\n\u0004code\u0018\u0001 \u0002(\u000e2%.com.geeksville.dapi.LoginRequestCode\u0012\u0010\n\busername\u0018\u0002 \u0002(\t\u0012\u0010\n\bpassword\u0018\u0003 \u0001(\t\u0012\r\n\u0005email\u0018\u0004 \u0001(\t\u0012\u0011\n\tstartTime\u0018\u0005 \u0001(\u0003\u0012\u000f\n\u0007gcsName\u0018\u0006 \u0001(\t\u0012\u0017\n\u000fsoftwareVersion\u0018\u0007 \u0001(\t\u0012\u001a\n\u000fprotocolVersion\u0018\b \u0001(\u0005:\u00011\u0012C\n\u0012defaultViewPrivacy\u0018\t \u0001(\u000e2\u001f.com.geeksville.dapi.AccessCode:\u0006PUBLIC\u0012G\n\u0015defaultControlPrivacy\u0018\n \u0001(\u000e2\u001f.com.geeksville.dapi.AccessCode:\u0007PRIVATE\"\u0017\n\u0007NoteMsg\u0012\f\n\u0004no",
                "te\u0018\u0001 \u0002(\t\"\u0090\u0001\n\u0007ShowMsg\u0012\f\n\u0004text\u0018\u0001 \u0001(\t\u0012\u000b\n\u0003url\u0018\u0002 \u0001(\t\u0012?\n\bpriority\u0018\u0003 \u0002(\u000e2%.com.geeksville.dapi.ShowMsg.Priority:\u0006MEDIUM\")\n\bPriority\u0012\u0007\n\u0003LOW\u0010\0\u0012\n\n\u0006MEDIUM\u0010\n\u0012\b\n\u0004HIGH\u0010\u0014\"\u0097\u0002\n\u0010LoginResponseMsg\u0012@\n\u0004code\u0018\u0001 \u0002(\u000e22.com.geeksville.dapi.LoginResponseMsg.ResponseCode\u0012-\n\u0007message\u0018\u0002 \u0001(\u000b2\u001c.com.geeksville.dapi.ShowMsg\u0012\u0015\n\rcallbackDelay\u0018\u0003 \u0001(\u0005\"{\n\fResponseCode\u0012\u0006\n\u0002OK\u0010\0\u0012\u0010\n\fBAD_PASSWORD\u0010\u0001\u0012\u000e\n\nCALL_LATER\u0010\u0002\u0012\u0014\n\u0010NAME_UNAVAILABLE\u0010\u0003\u0012\u0019\n\u0015PROT",
                "OCOL_INCOMPATIBLE\u0010\u0004\u0012\u0010\n\fSERVER_FAULT\u0010\u0005\"\u00bd\u0001\n\u000fStartMissionMsg\u0012\r\n\u0005notes\u0018\u0001 \u0001(\t\u0012=\n\u000bviewPrivacy\u0018\u0002 \u0001(\u000e2\u001f.com.geeksville.dapi.AccessCode:\u0007DEFAULT\u0012@\n\u000econtrolPrivacy\u0018\u0003 \u0001(\u000e2\u001f.com.geeksville.dapi.AccessCode:\u0007DEFAULT\u0012\f\n\u0004keep\u0018\u0004 \u0002(\b\u0012\f\n\u0004uuid\u0018\u0005 \u0001(\t\"-\n\u000eStopMissionMsg\u0012\r\n\u0005notes\u0018\u0002 \u0001(\t\u0012\f\n\u0004keep\u0018\u0003 \u0002(\b\"@\n\u000fMissionResponse\u0012-\n\u0007message\u0018\u0002 \u0001(\u000b2\u001c.com.geeksville.dapi.ShowMsg\"B\n\nMavlinkMsg\u0012\u0014\n\fsrcInterface\u0018\u0001 \u0002(\u0011\u0012\u000e\n\u0006packet\u0018\u0002 \u0003(\f\u0012\u000e\n\u0006de",
                "ltaT\u0018\u0003 \u0001(\u0003\"\u00d2\u0001\n\rSetVehicleMsg\u0012\u0014\n\fgcsInterface\u0018\u0001 \u0002(\u0011\u0012\r\n\u0005sysId\u0018\u0002 \u0002(\u0005\u0012\u0013\n\u000bvehicleUUID\u0018\u0003 \u0002(\t\u0012\u0019\n\u0011canAcceptCommands\u0018\u0004 \u0002(\b\u0012\u0011\n\thumanName\u0018\u0005 \u0001(\t\u0012\u0014\n\fmanufacturer\u0018\u0006 \u0001(\t\u0012\u0013\n\u000bvehicleType\u0018\u0007 \u0001(\t\u0012\u0015\n\rautopilotType\u0018\b \u0001(\t\u0012\u0017\n\u000fsoftwareVersion\u0018\t \u0001(\t\"\u00f1\u0005\n\bEnvelope\u00123\n\u0004type\u0018\u0001 \u0001(\u000e2%.com.geeksville.dapi.Envelope.MsgCode\u00120\n\u0007mavlink\u0018\u0002 \u0001(\u000b2\u001f.com.geeksville.dapi.MavlinkMsg\u0012,\n\u0005login\u0018  \u0001(\u000b2\u001d.com.geeksville.dapi.LoginMsg\u00126\n\nsetVehicle\u0018",
                "! \u0001(\u000b2\".com.geeksville.dapi.SetVehicleMsg\u0012*\n\u0004note\u0018\" \u0001(\u000b2\u001c.com.geeksville.dapi.NoteMsg\u0012:\n\fstartMission\u0018# \u0001(\u000b2$.com.geeksville.dapi.StartMissionMsg\u00128\n\u000bstopMission\u0018$ \u0001(\u000b2#.com.geeksville.dapi.StopMissionMsg\u0012<\n\rloginResponse\u0018@ \u0001(\u000b2%.com.geeksville.dapi.LoginResponseMsg\u0012*\n\u0004show\u0018A \u0001(\u000b2\u001c.com.geeksville.dapi.ShowMsg\u0012=\n\u000fmissionResponse\u0018B \u0001(\u000b2$.com.geeksville.dapi.MissionResponse\"\u00cc\u0001\n\u0007MsgCode\u0012\u0012\n\u000eMavlinkMsgCo",
                "de\u0010\u0002\u0012\u0010\n\fLoginMsgCode\u0010 \u0012\u0015\n\u0011SetVehicleMsgCode\u0010!\u0012\u000f\n\u000bNoteMsgCode\u0010\"\u0012\u0017\n\u0013StartMissionMsgCode\u0010#\u0012\u0016\n\u0012StopMissionMsgCode\u0010$\u0012\u0018\n\u0014LoginResponseMsgCode\u0010@\u0012\u000f\n\u000bShowMsgCode\u0010A\u0012\u0017\n\u0013MissionResponseCode\u0010B*N\n\nAccessCode\u0012\u000b\n\u0007DEFAULT\u0010\0\u0012\u000b\n\u0007PRIVATE\u0010\n\u0012\n\n\u0006SHARED\u0010\u0014\u0012\u000e\n\nRESEARCHER\u0010\u001e\u0012\n\n\u0006PUBLIC\u0010(*=\n\u0010LoginRequestCode\u0012\t\n\u0005LOGIN\u0010\0\u0012\n\n\u0006CREATE\u0010\u0001\u0012\u0012\n\u000eCHECK_USERNAME\u0010\u0002B\u0015\n\u0013com.geeksville.dapi"};
        // Picks up the message descriptors the generated classes need once the file is built
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                fileDescriptor = root;
                showMsgDescriptor = fileDescriptor.getMessageTypes().get(2);
                loginResponseMsgDescriptor = fileDescriptor.getMessageTypes().get(3);
                envelopeDescriptor = fileDescriptor.getMessageTypes().get(9);
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
    }

    /**
     * Get the file descriptor that describes webapi.proto
     *
     * @return FileDescriptor
     */
    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.Envelope}
     */
    public static final class Envelope extends GeneratedMessage implements EnvelopeOrBuilder {

        public static Parser<Envelope> PARSER = new AbstractParser<Envelope>() {

            @Override
            public Envelope parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                EnvelopeBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final Envelope defaultInstance = new Envelope(true);
        private int bitField0;
        private MsgCode type;
        private MavlinkMsg mavlink;
        private LoginMsg login;
        private SetVehicleMsg setVehicle;
        private NoteMsg note;
        private StartMissionMsg startMission;
        private StopMissionMsg stopMission;
        private LoginResponseMsg loginResponse;
        private ShowMsg show;
        private MissionResponse missionResponse;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private Envelope(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private Envelope(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        private void initFields() {
            this.type = MsgCode.MavlinkMsgCode;
            this.mavlink = MavlinkMsg.getDefaultInstance();
            this.login = LoginMsg.getDefaultInstance();
            this.setVehicle = SetVehicleMsg.getDefaultInstance();
            this.note = NoteMsg.getDefaultInstance();
            this.startMission = StartMissionMsg.getDefaultInstance();
            this.stopMission = StopMissionMsg.getDefaultInstance();
            this.loginResponse = LoginResponseMsg.getDefaultInstance();
            this.show = ShowMsg.getDefaultInstance();
            this.missionResponse = MissionResponse.getDefaultInstance();
        }

        public static Envelope getDefaultInstance() {
            return defaultInstance;
        }

        public static Envelope parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Webapi.envelopeDescriptor;
        }

        public static EnvelopeBuilder newBuilder() {
            return EnvelopeBuilder.newBuilderInstance();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasType() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public MsgCode getType() {
            return this.type;
        }

        public boolean hasMavlink() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public MavlinkMsg getMavlink() {
            return this.mavlink;
        }

        public boolean hasLogin() {
            return ((this.bitField0 & 0x00000004) == 0x00000004);
        }

        public LoginMsg getLogin() {
            return this.login;
        }

        public boolean hasSetVehicle() {
            return ((this.bitField0 & 0x00000008) == 0x00000008);
        }

        public SetVehicleMsg getSetVehicle() {
            return this.setVehicle;
        }

        public boolean hasNote() {
            return ((this.bitField0 & 0x00000010) == 0x00000010);
        }

        public NoteMsg getNote() {
            return this.note;
        }

        public boolean hasStartMission() {
            return ((this.bitField0 & 0x00000020) == 0x00000020);
        }

        public StartMissionMsg getStartMission() {
            return this.startMission;
        }

        public boolean hasStopMission() {
            return ((this.bitField0 & 0x00000040) == 0x00000040);
        }

        public StopMissionMsg getStopMission() {
            return this.stopMission;
        }

        public boolean hasLoginResponse() {
            return ((this.bitField0 & 0x00000080) == 0x00000080);
        }

        public LoginResponseMsg getLoginResponse() {
            return this.loginResponse;
        }

        public boolean hasShow() {
            return ((this.bitField0 & 0x00000100) == 0x00000100);
        }

        public ShowMsg getShow() {
            return this.show;
        }

        public boolean hasMissionResponse() {
            return ((this.bitField0 & 0x00000200) == 0x00000200);
        }

        public MissionResponse getMissionResponse() {
            return this.missionResponse;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (hasMavlink()) {
                if (!getMavlink().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasLogin()) {
                if (!getLogin().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasSetVehicle()) {
                if (!getSetVehicle().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasNote()) {
                if (!getNote().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasStartMission()) {
                if (!getStartMission().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasStopMission()) {
                if (!getStopMission().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasLoginResponse()) {
                if (!getLoginResponse().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasShow()) {
                if (!getShow().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            if (hasMissionResponse()) {
                if (!getMissionResponse().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class EnvelopeBuilder extends GeneratedMessage.Builder<EnvelopeBuilder> implements EnvelopeOrBuilder {

            private int bitField0;
            private MsgCode type = MsgCode.MavlinkMsgCode;
            private MavlinkMsg mavlink = MavlinkMsg.getDefaultInstance();
            private SingleFieldBuilder<MavlinkMsg, MavlinkMsg.MavlinkMsgBuilder, MavlinkMsgOrBuilder> mavlinkBuilder;
            private LoginMsg login = LoginMsg.getDefaultInstance();
            private SingleFieldBuilder<LoginMsg, LoginMsg.LoginMsgBuilder, LoginMsgOrBuilder> loginBuilder;
            private SetVehicleMsg setVehicle = SetVehicleMsg.getDefaultInstance();
            private SingleFieldBuilder<SetVehicleMsg, SetVehicleMsg.SetVehicleMsgBuilder, SetVehicleMsgOrBuilder> setVehicleBuilder;
            private NoteMsg note = NoteMsg.getDefaultInstance();
            private SingleFieldBuilder<NoteMsg, NoteMsg.NoteMsgBuilder, NoteMsgOrBuilder> noteBuilder;
            private StartMissionMsg startMission = StartMissionMsg.getDefaultInstance();
            private SingleFieldBuilder<StartMissionMsg, StartMissionMsg.StartMissionMsgBuilder, StartMissionMsgOrBuilder> startMissionBuilder;
            private StopMissionMsg stopMission = StopMissionMsg.getDefaultInstance();
            private SingleFieldBuilder<StopMissionMsg, StopMissionMsg.StopMissionMsgBuilder, StopMissionMsgOrBuilder> stopMissionBuilder;
            private LoginResponseMsg loginResponse = LoginResponseMsg.getDefaultInstance();
            private SingleFieldBuilder<LoginResponseMsg, LoginResponseMsg.LoginResponseMsgBuilder, LoginResponseMsgOrBuilder> loginResponseBuilder;
            private ShowMsg show = ShowMsg.getDefaultInstance();
            private SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder> showBuilder;
            private MissionResponse missionResponse = MissionResponse.getDefaultInstance();
            private SingleFieldBuilder<MissionResponse, MissionResponse.MissionResponseBuilder, MissionResponseOrBuilder> missionResponseBuilder;

            private EnvelopeBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
                if (Envelope.alwaysUseFieldBuilders) {
                    getMavlinkFieldBuilder();
                    getLoginFieldBuilder();
                    getSetVehicleFieldBuilder();
                    getNoteFieldBuilder();
                    getStartMissionFieldBuilder();
                    getStopMissionFieldBuilder();
                    getLoginResponseFieldBuilder();
                    getShowFieldBuilder();
                    getMissionResponseFieldBuilder();
                }
            }

            private static EnvelopeBuilder newBuilderInstance() {
                return new EnvelopeBuilder();
            }

            private SingleFieldBuilder<MavlinkMsg, MavlinkMsg.MavlinkMsgBuilder, MavlinkMsgOrBuilder> getMavlinkFieldBuilder() {
                if (this.mavlinkBuilder == null) {
                    this.mavlinkBuilder = new SingleFieldBuilder<MavlinkMsg, MavlinkMsg.MavlinkMsgBuilder, MavlinkMsgOrBuilder>(
                        this.mavlink,
                        getParentForChildren(),
                        isClean());
                    this.mavlink = null;
                }
                return this.mavlinkBuilder;
            }

            private SingleFieldBuilder<LoginMsg, LoginMsg.LoginMsgBuilder, LoginMsgOrBuilder> getLoginFieldBuilder() {
                if (this.loginBuilder == null) {
                    this.loginBuilder = new SingleFieldBuilder<LoginMsg, LoginMsg.LoginMsgBuilder, LoginMsgOrBuilder>(
                        this.login,
                        getParentForChildren(),
                        isClean());
                    this.login = null;
                }
                return this.loginBuilder;
            }

            private SingleFieldBuilder<SetVehicleMsg, SetVehicleMsg.SetVehicleMsgBuilder, SetVehicleMsgOrBuilder> getSetVehicleFieldBuilder() {
                if (this.setVehicleBuilder == null) {
                    this.setVehicleBuilder = new SingleFieldBuilder<SetVehicleMsg, SetVehicleMsg.SetVehicleMsgBuilder, SetVehicleMsgOrBuilder>(
                        this.setVehicle,
                        getParentForChildren(),
                        isClean());
                    this.setVehicle = null;
                }
                return this.setVehicleBuilder;
            }

            private SingleFieldBuilder<NoteMsg, NoteMsg.NoteMsgBuilder, NoteMsgOrBuilder> getNoteFieldBuilder() {
                if (this.noteBuilder == null) {
                    this.noteBuilder = new SingleFieldBuilder<NoteMsg, NoteMsg.NoteMsgBuilder, NoteMsgOrBuilder>(
                        this.note,
                        getParentForChildren(),
                        isClean());
                    this.note = null;
                }
                return this.noteBuilder;
            }

            private SingleFieldBuilder<StartMissionMsg, StartMissionMsg.StartMissionMsgBuilder, StartMissionMsgOrBuilder> getStartMissionFieldBuilder() {
                if (this.startMissionBuilder == null) {
                    this.startMissionBuilder = new SingleFieldBuilder<StartMissionMsg, StartMissionMsg.StartMissionMsgBuilder, StartMissionMsgOrBuilder>(
                        this.startMission,
                        getParentForChildren(),
                        isClean());
                    this.startMission = null;
                }
                return this.startMissionBuilder;
            }

            private SingleFieldBuilder<StopMissionMsg, StopMissionMsg.StopMissionMsgBuilder, StopMissionMsgOrBuilder> getStopMissionFieldBuilder() {
                if (this.stopMissionBuilder == null) {
                    this.stopMissionBuilder = new SingleFieldBuilder<StopMissionMsg, StopMissionMsg.StopMissionMsgBuilder, StopMissionMsgOrBuilder>(
                        this.stopMission,
                        getParentForChildren(),
                        isClean());
                    this.stopMission = null;
                }
                return this.stopMissionBuilder;
            }

            private SingleFieldBuilder<LoginResponseMsg, LoginResponseMsg.LoginResponseMsgBuilder, LoginResponseMsgOrBuilder> getLoginResponseFieldBuilder() {
                if (this.loginResponseBuilder == null) {
                    this.loginResponseBuilder = new SingleFieldBuilder<LoginResponseMsg, LoginResponseMsg.LoginResponseMsgBuilder, LoginResponseMsgOrBuilder>(
                        this.loginResponse,
                        getParentForChildren(),
                        isClean());
                    this.loginResponse = null;
                }
                return this.loginResponseBuilder;
            }

            private SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder> getShowFieldBuilder() {
                if (this.showBuilder == null) {
                    this.showBuilder = new SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder>(
                        this.show,
                        getParentForChildren(),
                        isClean());
                    this.show = null;
                }
                return this.showBuilder;
            }

            private SingleFieldBuilder<MissionResponse, MissionResponse.MissionResponseBuilder, MissionResponseOrBuilder> getMissionResponseFieldBuilder() {
                if (this.missionResponseBuilder == null) {
                    this.missionResponseBuilder = new SingleFieldBuilder<MissionResponse, MissionResponse.MissionResponseBuilder, MissionResponseOrBuilder>(
                        this.missionResponse,
                        getParentForChildren(),
                        isClean());
                    this.missionResponse = null;
                }
                return this.missionResponseBuilder;
            }

            @Override
            public EnvelopeBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public EnvelopeBuilder setType(MsgCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000001;
                this.type = value;
                onChanged();
                return this;
            }

            public EnvelopeBuilder mergeFrom(Envelope other) {
                if (other == Envelope.getDefaultInstance()) {
                    return this;
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasMavlink()) {
                    mergeMavlink(other.getMavlink());
                }
                if (other.hasLogin()) {
                    mergeLogin(other.getLogin());
                }
                if (other.hasSetVehicle()) {
                    mergeSetVehicle(other.getSetVehicle());
                }
                if (other.hasNote()) {
                    mergeNote(other.getNote());
                }
                if (other.hasStartMission()) {
                    mergeStartMission(other.getStartMission());
                }
                if (other.hasStopMission()) {
                    mergeStopMission(other.getStopMission());
                }
                if (other.hasLoginResponse()) {
                    mergeLoginResponse(other.getLoginResponse());
                }
                if (other.hasShow()) {
                    mergeShow(other.getShow());
                }
                if (other.hasMissionResponse()) {
                    mergeMissionResponse(other.getMissionResponse());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public EnvelopeBuilder mergeLoginResponse(LoginResponseMsg value) {
                if (this.loginResponseBuilder == null) {
                    if (((this.bitField0 & 0x00000080) == 0x00000080)
                        && this.loginResponse != LoginResponseMsg.getDefaultInstance()) {
                        this.loginResponse = LoginResponseMsg.newBuilder(this.loginResponse).mergeFrom(value).buildPartial();
                    } else {
                        this.loginResponse = value;
                    }
                    onChanged();
                } else {
                    this.loginResponseBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000080;
                return this;
            }

            public EnvelopeBuilder mergeShow(ShowMsg value) {
                if (this.showBuilder == null) {
                    if (((this.bitField0 & 0x00000100) == 0x00000100)
                        && this.show != ShowMsg.getDefaultInstance()) {
                        this.show = ShowMsg.newBuilder(this.show).mergeFrom(value).buildPartial();
                    } else {
                        this.show = value;
                    }
                    onChanged();
                } else {
                    this.showBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000100;
                return this;
            }

            public EnvelopeBuilder setLogin(LoginMsg value) {
                if (this.loginBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.login = value;
                    onChanged();
                } else {
                    this.loginBuilder.setMessage(value);
                }
                this.bitField0 |= 0x00000004;
                return this;
            }

            public EnvelopeBuilder setMavlink(MavlinkMsg value) {
                if (this.mavlinkBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.mavlink = value;
                    onChanged();
                } else {
                    this.mavlinkBuilder.setMessage(value);
                }
                this.bitField0 |= 0x00000002;
                return this;
            }

            public EnvelopeBuilder mergeMissionResponse(MissionResponse value) {
                if (this.missionResponseBuilder == null) {
                    if (((this.bitField0 & 0x00000200) == 0x00000200)
                        && this.missionResponse != MissionResponse.getDefaultInstance()) {
                        this.missionResponse = MissionResponse.newBuilder(this.missionResponse).mergeFrom(value).buildPartial();
                    } else {
                        this.missionResponse = value;
                    }
                    onChanged();
                } else {
                    this.missionResponseBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000200;
                return this;
            }

            public EnvelopeBuilder mergeNote(NoteMsg value) {
                if (this.noteBuilder == null) {
                    if (((this.bitField0 & 0x00000010) == 0x00000010)
                        && this.note != NoteMsg.getDefaultInstance()) {
                        this.note = NoteMsg.newBuilder(this.note).mergeFrom(value).buildPartial();
                    } else {
                        this.note = value;
                    }
                    onChanged();
                } else {
                    this.noteBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000010;
                return this;
            }

            public EnvelopeBuilder setSetVehicle(SetVehicleMsg value) {
                if (this.setVehicleBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.setVehicle = value;
                    onChanged();
                } else {
                    this.setVehicleBuilder.setMessage(value);
                }
                this.bitField0 |= 0x00000008;
                return this;
            }

            public EnvelopeBuilder setStartMission(StartMissionMsg value) {
                if (this.startMissionBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.startMission = value;
                    onChanged();
                } else {
                    this.startMissionBuilder.setMessage(value);
                }
                this.bitField0 |= 0x00000020;
                return this;
            }

            public EnvelopeBuilder setStopMission(StopMissionMsg value) {
                if (this.stopMissionBuilder == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    this.stopMission = value;
                    onChanged();
                } else {
                    this.stopMissionBuilder.setMessage(value);
                }
                this.bitField0 |= 0x00000040;
                return this;
            }

            public EnvelopeBuilder mergeLogin(LoginMsg value) {
                if (this.loginBuilder == null) {
                    if (((this.bitField0 & 0x00000004) == 0x00000004)
                        && this.login != LoginMsg.getDefaultInstance()) {
                        this.login = LoginMsg.newBuilder(this.login).mergeFrom(value).buildPartial();
                    } else {
                        this.login = value;
                    }
                    onChanged();
                } else {
                    this.loginBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000004;
                return this;
            }

            public EnvelopeBuilder mergeMavlink(MavlinkMsg value) {
                if (this.mavlinkBuilder == null) {
                    if (((this.bitField0 & 0x00000002) == 0x00000002)
                        && this.mavlink != MavlinkMsg.getDefaultInstance()) {
                        this.mavlink = MavlinkMsg.newBuilder(this.mavlink).mergeFrom(value).buildPartial();
                    } else {
                        this.mavlink = value;
                    }
                    onChanged();
                } else {
                    this.mavlinkBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000002;
                return this;
            }

            public EnvelopeBuilder mergeSetVehicle(SetVehicleMsg value) {
                if (this.setVehicleBuilder == null) {
                    if (((this.bitField0 & 0x00000008) == 0x00000008)
                        && this.setVehicle != SetVehicleMsg.getDefaultInstance()) {
                        this.setVehicle = SetVehicleMsg.newBuilder(this.setVehicle).mergeFrom(value).buildPartial();
                    } else {
                        this.setVehicle = value;
                    }
                    onChanged();
                } else {
                    this.setVehicleBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000008;
                return this;
            }

            public EnvelopeBuilder mergeStartMission(StartMissionMsg value) {
                if (this.startMissionBuilder == null) {
                    if (((this.bitField0 & 0x00000020) == 0x00000020)
                        && this.startMission != StartMissionMsg.getDefaultInstance()) {
                        this.startMission = StartMissionMsg.newBuilder(this.startMission).mergeFrom(value).buildPartial();
                    } else {
                        this.startMission = value;
                    }
                    onChanged();
                } else {
                    this.startMissionBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000020;
                return this;
            }

            public EnvelopeBuilder mergeStopMission(StopMissionMsg value) {
                if (this.stopMissionBuilder == null) {
                    if (((this.bitField0 & 0x00000040) == 0x00000040)
                        && this.stopMission != StopMissionMsg.getDefaultInstance()) {
                        this.stopMission = StopMissionMsg.newBuilder(this.stopMission).mergeFrom(value).buildPartial();
                    } else {
                        this.stopMission = value;
                    }
                    onChanged();
                } else {
                    this.stopMissionBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000040;
                return this;
            }

            public Envelope build() {
                Envelope result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public Envelope buildPartial() {
                Envelope result = new Envelope(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.type = this.type;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                if (this.mavlinkBuilder == null) {
                    result.mavlink = this.mavlink;
                } else {
                    result.mavlink = this.mavlinkBuilder.build();
                }
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000004;
                }
                if (this.loginBuilder == null) {
                    result.login = this.login;
                } else {
                    result.login = this.loginBuilder.build();
                }
                if (((from_bitField0 & 0x00000008) == 0x00000008)) {
                    to_bitField0 |= 0x00000008;
                }
                if (this.setVehicleBuilder == null) {
                    result.setVehicle = this.setVehicle;
                } else {
                    result.setVehicle = this.setVehicleBuilder.build();
                }
                if (((from_bitField0 & 0x00000010) == 0x00000010)) {
                    to_bitField0 |= 0x00000010;
                }
                if (this.noteBuilder == null) {
                    result.note = this.note;
                } else {
                    result.note = this.noteBuilder.build();
                }
                if (((from_bitField0 & 0x00000020) == 0x00000020)) {
                    to_bitField0 |= 0x00000020;
                }
                if (this.startMissionBuilder == null) {
                    result.startMission = this.startMission;
                } else {
                    result.startMission = this.startMissionBuilder.build();
                }
                if (((from_bitField0 & 0x00000040) == 0x00000040)) {
                    to_bitField0 |= 0x00000040;
                }
                if (this.stopMissionBuilder == null) {
                    result.stopMission = this.stopMission;
                } else {
                    result.stopMission = this.stopMissionBuilder.build();
                }
                if (((from_bitField0 & 0x00000080) == 0x00000080)) {
                    to_bitField0 |= 0x00000080;
                }
                if (this.loginResponseBuilder == null) {
                    result.loginResponse = this.loginResponse;
                } else {
                    result.loginResponse = this.loginResponseBuilder.build();
                }
                if (((from_bitField0 & 0x00000100) == 0x00000100)) {
                    to_bitField0 |= 0x00000100;
                }
                if (this.showBuilder == null) {
                    result.show = this.show;
                } else {
                    result.show = this.showBuilder.build();
                }
                if (((from_bitField0 & 0x00000200) == 0x00000200)) {
                    to_bitField0 |= 0x00000200;
                }
                if (this.missionResponseBuilder == null) {
                    result.missionResponse = this.missionResponse;
                } else {
                    result.missionResponse = this.missionResponseBuilder.build();
                }
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }

        /**
         * Protobuf enum {@code com.zentevio.dapi.Envelope.MsgCode}
         */
        public enum MsgCode implements ProtocolMessageEnum {
            MavlinkMsgCode(0, 2),
            LoginMsgCode(1, 32),
            SetVehicleMsgCode(2, 33),
            NoteMsgCode(3, 34),
            StartMissionMsgCode(4, 35),
            StopMissionMsgCode(5, 36),
            LoginResponseMsgCode(6, 64),
            ShowMsgCode(7, 65),
            MissionResponseCode(8, 66);
            public static final int LoginMsgCode_VALUE = 32;
            public static final int LoginResponseMsgCode_VALUE = 64;
            public static final int MavlinkMsgCode_VALUE = 2;
            public static final int MissionResponseCode_VALUE = 66;
            public static final int NoteMsgCode_VALUE = 34;
            public static final int SetVehicleMsgCode_VALUE = 33;
            public static final int ShowMsgCode_VALUE = 65;
            public static final int StartMissionMsgCode_VALUE = 35;
            public static final int StopMissionMsgCode_VALUE = 36;
            private static Internal.EnumLiteMap<MsgCode> internalValueMap = new Internal.EnumLiteMap<MsgCode>() {
                @Override
                public MsgCode findValueByNumber(int number) {
                    return MsgCode.valueOf(number);
                }
            };
            private static final MsgCode[] VALUES = values();
            private final int index;
            private final int value;

            private MsgCode(int index, int value) {
                this.index = index;
                this.value = value;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return Envelope.getDescriptor().getEnumTypes().get(0);
            }

            public static Internal.EnumLiteMap<MsgCode> internalGetValueMap() {
                return internalValueMap;
            }

            public static MsgCode valueOf(int value) {
                switch (value) {
                    case 2:
                        return MavlinkMsgCode;
                    case 32:
                        return LoginMsgCode;
                    case 33:
                        return SetVehicleMsgCode;
                    case 34:
                        return NoteMsgCode;
                    case 35:
                        return StartMissionMsgCode;
                    case 36:
                        return StopMissionMsgCode;
                    case 64:
                        return LoginResponseMsgCode;
                    case 65:
                        return ShowMsgCode;
                    case 66:
                        return MissionResponseCode;
                    default:
                        return null;
                }
            }

            public static MsgCode valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }
        }
    }

    public interface EnvelopeOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.SetVehicleMsg}
     */
    public static final class SetVehicleMsg extends GeneratedMessage implements SetVehicleMsgOrBuilder {

        public static Parser<SetVehicleMsg> PARSER = new AbstractParser<SetVehicleMsg>() {

            @Override
            public SetVehicleMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                SetVehicleMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final SetVehicleMsg defaultInstance = new SetVehicleMsg(true);
        private int bitField0;
        private int gcsInterface;
        private int sysId;
        private Object vehicleUUID;
        private boolean canAcceptCommands;
        private Object humanName;
        private Object manufacturer;
        private Object vehicleType;
        private Object autopilotType;
        private Object softwareVersion;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private SetVehicleMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private SetVehicleMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static SetVehicleMsgBuilder newBuilder(SetVehicleMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static SetVehicleMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static SetVehicleMsgBuilder newBuilder() {
            return SetVehicleMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.gcsInterface = 0;
            this.sysId = 0;
            this.vehicleUUID = "";
            this.canAcceptCommands = false;
            this.humanName = "";
            this.manufacturer = "";
            this.vehicleType = "";
            this.autopilotType = "";
            this.softwareVersion = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasGcsInterface() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public int getGcsInterface() {
            return this.gcsInterface;
        }

        public boolean hasSysId() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public int getSysId() {
            return this.sysId;
        }

        public boolean hasVehicleUUID() {
            return ((this.bitField0 & 0x00000004) == 0x00000004);
        }

        public boolean hasCanAcceptCommands() {
            return ((this.bitField0 & 0x00000008) == 0x00000008);
        }

        public boolean getCanAcceptCommands() {
            return this.canAcceptCommands;
        }

        public boolean hasHumanName() {
            return ((this.bitField0 & 0x00000010) == 0x00000010);
        }

        public boolean hasManufacturer() {
            return ((this.bitField0 & 0x00000020) == 0x00000020);
        }

        public boolean hasVehicleType() {
            return ((this.bitField0 & 0x00000040) == 0x00000040);
        }

        public boolean hasAutopilotType() {
            return ((this.bitField0 & 0x00000080) == 0x00000080);
        }

        public boolean hasSoftwareVersion() {
            return ((this.bitField0 & 0x00000100) == 0x00000100);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasGcsInterface()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSysId()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasVehicleUUID()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCanAcceptCommands()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class SetVehicleMsgBuilder extends GeneratedMessage.Builder<SetVehicleMsgBuilder> implements SetVehicleMsgOrBuilder {

            private int bitField0;
            private int gcsInterface;
            private int sysId;
            private boolean canAcceptCommands;
            private Object vehicleUUID = "";
            private Object humanName = "";
            private Object manufacturer = "";
            private Object vehicleType = "";
            private Object autopilotType = "";
            private Object softwareVersion = "";

            private SetVehicleMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static SetVehicleMsgBuilder newBuilderInstance() {
                return new SetVehicleMsgBuilder();
            }

            @Override
            public SetVehicleMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public SetVehicleMsgBuilder setGcsInterface(int value) {
                this.bitField0 |= 0x00000001;
                this.gcsInterface = value;
                onChanged();
                return this;
            }

            public SetVehicleMsgBuilder mergeFrom(SetVehicleMsg other) {
                if (other == SetVehicleMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasGcsInterface()) {
                    setGcsInterface(other.getGcsInterface());
                }
                if (other.hasSysId()) {
                    setSysId(other.getSysId());
                }
                if (other.hasVehicleUUID()) {
                    this.bitField0 |= 0x00000004;
                    this.vehicleUUID = other.vehicleUUID;
                    onChanged();
                }
                if (other.hasCanAcceptCommands()) {
                    setCanAcceptCommands(other.getCanAcceptCommands());
                }
                if (other.hasHumanName()) {
                    this.bitField0 |= 0x00000010;
                    this.humanName = other.humanName;
                    onChanged();
                }
                if (other.hasManufacturer()) {
                    this.bitField0 |= 0x00000020;
                    this.manufacturer = other.manufacturer;
                    onChanged();
                }
                if (other.hasVehicleType()) {
                    this.bitField0 |= 0x00000040;
                    this.vehicleType = other.vehicleType;
                    onChanged();
                }
                if (other.hasAutopilotType()) {
                    this.bitField0 |= 0x00000080;
                    this.autopilotType = other.autopilotType;
                    onChanged();
                }
                if (other.hasSoftwareVersion()) {
                    this.bitField0 |= 0x00000100;
                    this.softwareVersion = other.softwareVersion;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public SetVehicleMsgBuilder setVehicleUUID(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000004;
                this.vehicleUUID = value;
                onChanged();
                return this;
            }

            public SetVehicleMsgBuilder setCanAcceptCommands(boolean value) {
                this.bitField0 |= 0x00000008;
                this.canAcceptCommands = value;
                onChanged();
                return this;
            }

            public SetVehicleMsgBuilder setSysId(int value) {
                this.bitField0 |= 0x00000002;
                this.sysId = value;
                onChanged();
                return this;
            }

            public SetVehicleMsg build() {
                SetVehicleMsg result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public SetVehicleMsg buildPartial() {
                SetVehicleMsg result = new SetVehicleMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.gcsInterface = this.gcsInterface;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                result.sysId = this.sysId;
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000004;
                }
                result.vehicleUUID = this.vehicleUUID;
                if (((from_bitField0 & 0x00000008) == 0x00000008)) {
                    to_bitField0 |= 0x00000008;
                }
                result.canAcceptCommands = this.canAcceptCommands;
                if (((from_bitField0 & 0x00000010) == 0x00000010)) {
                    to_bitField0 |= 0x00000010;
                }
                result.humanName = this.humanName;
                if (((from_bitField0 & 0x00000020) == 0x00000020)) {
                    to_bitField0 |= 0x00000020;
                }
                result.manufacturer = this.manufacturer;
                if (((from_bitField0 & 0x00000040) == 0x00000040)) {
                    to_bitField0 |= 0x00000040;
                }
                result.vehicleType = this.vehicleType;
                if (((from_bitField0 & 0x00000080) == 0x00000080)) {
                    to_bitField0 |= 0x00000080;
                }
                result.autopilotType = this.autopilotType;
                if (((from_bitField0 & 0x00000100) == 0x00000100)) {
                    to_bitField0 |= 0x00000100;
                }
                result.softwareVersion = this.softwareVersion;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface SetVehicleMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.MavlinkMsg}
     */
    public static final class MavlinkMsg extends GeneratedMessage implements MavlinkMsgOrBuilder {

        public static Parser<MavlinkMsg> PARSER = new AbstractParser<MavlinkMsg>() {

            @Override
            public MavlinkMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                MavlinkMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final MavlinkMsg defaultInstance = new MavlinkMsg(true);
        private int bitField0;
        private int srcInterface;
        private List<ByteString> packet;
        private long deltaT;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private MavlinkMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private MavlinkMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static MavlinkMsgBuilder newBuilder(MavlinkMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static MavlinkMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static MavlinkMsgBuilder newBuilder() {
            return MavlinkMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.srcInterface = 0;
            this.packet = Collections.emptyList();
            this.deltaT = 0L;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasSrcInterface() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public int getSrcInterface() {
            return this.srcInterface;
        }

        public boolean hasDeltaT() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public long getDeltaT() {
            return this.deltaT;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasSrcInterface()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class MavlinkMsgBuilder extends GeneratedMessage.Builder<MavlinkMsgBuilder> implements MavlinkMsgOrBuilder {

            private int bitField0;
            private int srcInterface;
            private long deltaT;
            private List<ByteString> packet = Collections.emptyList();

            private MavlinkMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static MavlinkMsgBuilder newBuilderInstance() {
                return new MavlinkMsgBuilder();
            }

            private void ensurePacketIsMutable() {
                if ((this.bitField0 & 0x00000002) != 0x00000002) {
                    this.packet = new ArrayList<>(this.packet);
                    this.bitField0 |= 0x00000002;
                }
            }

            @Override
            public MavlinkMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public MavlinkMsgBuilder setSrcInterface(int value) {
                this.bitField0 |= 0x00000001;
                this.srcInterface = value;
                onChanged();
                return this;
            }

            public MavlinkMsgBuilder setDeltaT(long value) {
                this.bitField0 |= 0x00000004;
                this.deltaT = value;
                onChanged();
                return this;
            }

            public MavlinkMsgBuilder mergeFrom(MavlinkMsg other) {
                if (other == MavlinkMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasSrcInterface()) {
                    setSrcInterface(other.getSrcInterface());
                }
                if (!other.packet.isEmpty()) {
                    if (this.packet.isEmpty()) {
                        this.packet = other.packet;
                        this.bitField0 = (this.bitField0 & ~0x00000002);
                    } else {
                        ensurePacketIsMutable();
                        this.packet.addAll(other.packet);
                    }
                    onChanged();
                }
                if (other.hasDeltaT()) {
                    setDeltaT(other.getDeltaT());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public MavlinkMsgBuilder addPacket(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensurePacketIsMutable();
                this.packet.add(value);
                onChanged();
                return this;
            }

            public MavlinkMsg build() {
                MavlinkMsg result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public MavlinkMsg buildPartial() {
                MavlinkMsg result = new MavlinkMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.srcInterface = this.srcInterface;
                if ((this.bitField0 & 0x00000002) == 0x00000002) {
                    this.packet = Collections.unmodifiableList(this.packet);
                    this.bitField0 = (this.bitField0 & ~0x00000002);
                }
                result.packet = this.packet;
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000002;
                }
                result.deltaT = this.deltaT;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface MavlinkMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.MissionResponse}
     */
    public static final class MissionResponse extends GeneratedMessage implements MissionResponseOrBuilder {

        public static Parser<MissionResponse> PARSER = new AbstractParser<MissionResponse>() {

            @Override
            public MissionResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                MissionResponseBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final MissionResponse defaultInstance = new MissionResponse(true);
        private int bitField0;
        private ShowMsg message;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private MissionResponse(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private MissionResponse(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static MissionResponseBuilder newBuilder(MissionResponse prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static MissionResponse getDefaultInstance() {
            return defaultInstance;
        }

        public static MissionResponseBuilder newBuilder() {
            return MissionResponseBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.message = ShowMsg.getDefaultInstance();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasMessage() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public ShowMsg getMessage() {
            return this.message;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (hasMessage()) {
                if (!getMessage().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class MissionResponseBuilder extends GeneratedMessage.Builder<MissionResponseBuilder> implements MissionResponseOrBuilder {

            private int bitField0;
            private SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder> messageBuilder;
            private ShowMsg message = ShowMsg.getDefaultInstance();

            private MissionResponseBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
                if (MissionResponse.alwaysUseFieldBuilders) {
                    getMessageFieldBuilder();
                }
            }

            private static MissionResponseBuilder newBuilderInstance() {
                return new MissionResponseBuilder();
            }

            private SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder> getMessageFieldBuilder() {
                if (this.messageBuilder == null) {
                    this.messageBuilder = new SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder>(
                        this.message,
                        getParentForChildren(),
                        isClean());
                    this.message = null;
                }
                return this.messageBuilder;
            }

            @Override
            public MissionResponseBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public MissionResponseBuilder mergeMessage(ShowMsg value) {
                if (this.messageBuilder == null) {
                    if (((this.bitField0 & 0x00000001) == 0x00000001)
                        && this.message != ShowMsg.getDefaultInstance()) {
                        this.message = ShowMsg.newBuilder(this.message).mergeFrom(value).buildPartial();
                    } else {
                        this.message = value;
                    }
                    onChanged();
                } else {
                    this.messageBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000001;
                return this;
            }

            public MissionResponseBuilder mergeFrom(MissionResponse other) {
                if (other == MissionResponse.getDefaultInstance()) {
                    return this;
                }
                if (other.hasMessage()) {
                    mergeMessage(other.getMessage());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public MissionResponse buildPartial() {
                MissionResponse result = new MissionResponse(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                if (this.messageBuilder == null) {
                    result.message = this.message;
                } else {
                    result.message = this.messageBuilder.build();
                }
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface MissionResponseOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.StopMissionMsg}
     */
    public static final class StopMissionMsg extends GeneratedMessage implements StopMissionMsgOrBuilder {

        public static Parser<StopMissionMsg> PARSER = new AbstractParser<StopMissionMsg>() {

            @Override
            public StopMissionMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                StopMissionMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final StopMissionMsg defaultInstance = new StopMissionMsg(true);
        private int bitField0;
        private Object notes;
        private boolean keep;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private StopMissionMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private StopMissionMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static StopMissionMsgBuilder newBuilder(StopMissionMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static StopMissionMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static StopMissionMsgBuilder newBuilder() {
            return StopMissionMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.notes = "";
            this.keep = false;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasNotes() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public boolean hasKeep() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public boolean getKeep() {
            return this.keep;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasKeep()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class StopMissionMsgBuilder extends GeneratedMessage.Builder<StopMissionMsgBuilder> implements StopMissionMsgOrBuilder {

            private int bitField0;
            private boolean keep;
            private Object notes = "";

            private StopMissionMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static StopMissionMsgBuilder newBuilderInstance() {
                return new StopMissionMsgBuilder();
            }

            @Override
            public StopMissionMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public StopMissionMsgBuilder mergeFrom(StopMissionMsg other) {
                if (other == StopMissionMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasNotes()) {
                    this.bitField0 |= 0x00000001;
                    this.notes = other.notes;
                    onChanged();
                }
                if (other.hasKeep()) {
                    setKeep(other.getKeep());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public StopMissionMsgBuilder setKeep(boolean value) {
                this.bitField0 |= 0x00000002;
                this.keep = value;
                onChanged();
                return this;
            }

            public StopMissionMsg build() {
                StopMissionMsg result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public StopMissionMsg buildPartial() {
                StopMissionMsg result = new StopMissionMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.notes = this.notes;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                result.keep = this.keep;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface StopMissionMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.StartMissionMsg}
     */
    public static final class StartMissionMsg extends GeneratedMessage implements StartMissionMsgOrBuilder {

        public static Parser<StartMissionMsg> PARSER = new AbstractParser<StartMissionMsg>() {

            @Override
            public StartMissionMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                StartMissionMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final StartMissionMsg defaultInstance = new StartMissionMsg(true);
        private int bitField0;
        private Object notes;
        private AccessCode viewPrivacy;
        private AccessCode controlPrivacy;
        private boolean keep;
        private Object uuid;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private StartMissionMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private StartMissionMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static StartMissionMsgBuilder newBuilder(StartMissionMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static StartMissionMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static StartMissionMsgBuilder newBuilder() {
            return StartMissionMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.notes = "";
            this.viewPrivacy = AccessCode.DEFAULT;
            this.controlPrivacy = AccessCode.DEFAULT;
            this.keep = false;
            this.uuid = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasNotes() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public boolean hasViewPrivacy() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public AccessCode getViewPrivacy() {
            return this.viewPrivacy;
        }

        public boolean hasControlPrivacy() {
            return ((this.bitField0 & 0x00000004) == 0x00000004);
        }

        public AccessCode getControlPrivacy() {
            return this.controlPrivacy;
        }

        public boolean hasKeep() {
            return ((this.bitField0 & 0x00000008) == 0x00000008);
        }

        public boolean getKeep() {
            return this.keep;
        }

        public boolean hasUuid() {
            return ((this.bitField0 & 0x00000010) == 0x00000010);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasKeep()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class StartMissionMsgBuilder extends GeneratedMessage.Builder<StartMissionMsgBuilder> implements StartMissionMsgOrBuilder {

            private int bitField0;
            private boolean keep;
            private Object notes = "";
            private AccessCode viewPrivacy = AccessCode.DEFAULT;
            private AccessCode controlPrivacy = AccessCode.DEFAULT;
            private Object uuid = "";

            private StartMissionMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static StartMissionMsgBuilder newBuilderInstance() {
                return new StartMissionMsgBuilder();
            }

            @Override
            public StartMissionMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public StartMissionMsgBuilder setViewPrivacy(AccessCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000002;
                this.viewPrivacy = value;
                onChanged();
                return this;
            }

            public StartMissionMsgBuilder mergeFrom(StartMissionMsg other) {
                if (other == StartMissionMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasNotes()) {
                    this.bitField0 |= 0x00000001;
                    this.notes = other.notes;
                    onChanged();
                }
                if (other.hasViewPrivacy()) {
                    setViewPrivacy(other.getViewPrivacy());
                }
                if (other.hasControlPrivacy()) {
                    setControlPrivacy(other.getControlPrivacy());
                }
                if (other.hasKeep()) {
                    setKeep(other.getKeep());
                }
                if (other.hasUuid()) {
                    this.bitField0 |= 0x00000010;
                    this.uuid = other.uuid;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public StartMissionMsgBuilder setUuid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000010;
                this.uuid = value;
                onChanged();
                return this;
            }

            public StartMissionMsgBuilder setKeep(boolean value) {
                this.bitField0 |= 0x00000008;
                this.keep = value;
                onChanged();
                return this;
            }

            public StartMissionMsgBuilder setControlPrivacy(AccessCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000004;
                this.controlPrivacy = value;
                onChanged();
                return this;
            }

            public StartMissionMsg build() {
                StartMissionMsg result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public StartMissionMsg buildPartial() {
                StartMissionMsg result = new StartMissionMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.notes = this.notes;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                result.viewPrivacy = this.viewPrivacy;
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000004;
                }
                result.controlPrivacy = this.controlPrivacy;
                if (((from_bitField0 & 0x00000008) == 0x00000008)) {
                    to_bitField0 |= 0x00000008;
                }
                result.keep = this.keep;
                if (((from_bitField0 & 0x00000010) == 0x00000010)) {
                    to_bitField0 |= 0x00000010;
                }
                result.uuid = this.uuid;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface StartMissionMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.LoginResponseMsg}
     */
    public static final class LoginResponseMsg extends GeneratedMessage implements LoginResponseMsgOrBuilder {

        public static Parser<LoginResponseMsg> PARSER = new AbstractParser<LoginResponseMsg>() {

            @Override
            public LoginResponseMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                LoginResponseMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final LoginResponseMsg defaultInstance = new LoginResponseMsg(true);
        private int bitField0;
        private ResponseCode code;
        private ShowMsg message;
        private int callbackDelay;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private LoginResponseMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private LoginResponseMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LoginResponseMsgBuilder newBuilder(LoginResponseMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static LoginResponseMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Webapi.loginResponseMsgDescriptor;
        }

        public static LoginResponseMsgBuilder newBuilder() {
            return LoginResponseMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.code = LoginResponseMsg.ResponseCode.OK;
            this.message = ShowMsg.getDefaultInstance();
            this.callbackDelay = 0;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasCode() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public LoginResponseMsg.ResponseCode getCode() {
            return this.code;
        }

        public boolean hasMessage() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public ShowMsg getMessage() {
            return this.message;
        }

        public boolean hasCallbackDelay() {
            return ((this.bitField0 & 0x00000004) == 0x00000004);
        }

        public int getCallbackDelay() {
            return this.callbackDelay;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (hasMessage()) {
                if (!getMessage().isInitialized()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class LoginResponseMsgBuilder extends GeneratedMessage.Builder<LoginResponseMsgBuilder> implements LoginResponseMsgOrBuilder {

            private int bitField0;
            private SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder> messageBuilder;
            private int callbackDelay;
            private LoginResponseMsg.ResponseCode code = LoginResponseMsg.ResponseCode.OK;
            private ShowMsg message = ShowMsg.getDefaultInstance();

            private LoginResponseMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
                if (LoginResponseMsg.alwaysUseFieldBuilders) {
                    getMessageFieldBuilder();
                }
            }

            private static LoginResponseMsgBuilder newBuilderInstance() {
                return new LoginResponseMsgBuilder();
            }

            private SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder> getMessageFieldBuilder() {
                if (this.messageBuilder == null) {
                    this.messageBuilder = new SingleFieldBuilder<ShowMsg, ShowMsg.ShowMsgBuilder, ShowMsgOrBuilder>(
                        this.message,
                        getParentForChildren(),
                        isClean());
                    this.message = null;
                }
                return this.messageBuilder;
            }

            @Override
            public LoginResponseMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public LoginResponseMsgBuilder setCallbackDelay(int value) {
                this.bitField0 |= 0x00000004;
                this.callbackDelay = value;
                onChanged();
                return this;
            }

            public LoginResponseMsgBuilder setCode(LoginResponseMsg.ResponseCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000001;
                this.code = value;
                onChanged();
                return this;
            }

            public LoginResponseMsgBuilder mergeFrom(LoginResponseMsg other) {
                if (other == LoginResponseMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasMessage()) {
                    mergeMessage(other.getMessage());
                }
                if (other.hasCallbackDelay()) {
                    setCallbackDelay(other.getCallbackDelay());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public LoginResponseMsgBuilder mergeMessage(ShowMsg value) {
                if (this.messageBuilder == null) {
                    if (((this.bitField0 & 0x00000002) == 0x00000002)
                        && this.message != ShowMsg.getDefaultInstance()) {
                        this.message = ShowMsg.newBuilder(this.message).mergeFrom(value).buildPartial();
                    } else {
                        this.message = value;
                    }
                    onChanged();
                } else {
                    this.messageBuilder.mergeFrom(value);
                }
                this.bitField0 |= 0x00000002;
                return this;
            }

            public LoginResponseMsg buildPartial() {
                LoginResponseMsg result = new LoginResponseMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.code = this.code;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                if (this.messageBuilder == null) {
                    result.message = this.message;
                } else {
                    result.message = this.messageBuilder.build();
                }
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000004;
                }
                result.callbackDelay = this.callbackDelay;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }

        /**
         * Protobuf enum {@code com.zentevio.dapi.LoginResponseMsg.ResponseCode}
         */
        public enum ResponseCode implements ProtocolMessageEnum {
            OK(0, 0),
            BAD_PASSWORD(1, 1),
            CALL_LATER(2, 2),
            NAME_UNAVAILABLE(3, 3),
            PROTOCOL_INCOMPATIBLE(4, 4),
            SERVER_FAULT(5, 5);
            public static final int BAD_PASSWORD_VALUE = 1;
            public static final int CALL_LATER_VALUE = 2;
            public static final int NAME_UNAVAILABLE_VALUE = 3;
            public static final int OK_VALUE = 0;
            public static final int PROTOCOL_INCOMPATIBLE_VALUE = 4;
            public static final int SERVER_FAULT_VALUE = 5;
            private static Internal.EnumLiteMap<LoginResponseMsg.ResponseCode> internalValueMap = new Internal.EnumLiteMap<LoginResponseMsg.ResponseCode>() {
                @Override
                public LoginResponseMsg.ResponseCode findValueByNumber(int number) {
                    return LoginResponseMsg.ResponseCode.valueOf(number);
                }
            };
            private static final LoginResponseMsg.ResponseCode[] VALUES = values();
            private final int index;
            private final int value;

            private ResponseCode(int index, int value) {
                this.index = index;
                this.value = value;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return LoginResponseMsg.getDescriptor().getEnumTypes().get(0);
            }

            public static Internal.EnumLiteMap<LoginResponseMsg.ResponseCode> internalGetValueMap() {
                return internalValueMap;
            }

            public static ResponseCode valueOf(int value) {
                switch (value) {
                    case 0:
                        return OK;
                    case 1:
                        return BAD_PASSWORD;
                    case 2:
                        return CALL_LATER;
                    case 3:
                        return NAME_UNAVAILABLE;
                    case 4:
                        return PROTOCOL_INCOMPATIBLE;
                    case 5:
                        return SERVER_FAULT;
                    default:
                        return null;
                }
            }

            public static ResponseCode valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }
        }
    }

    public interface LoginResponseMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.ShowMsg}
     */
    public static final class ShowMsg extends GeneratedMessage implements ShowMsgOrBuilder {

        public static Parser<ShowMsg> PARSER = new AbstractParser<ShowMsg>() {

            @Override
            public ShowMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                ShowMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final ShowMsg defaultInstance = new ShowMsg(true);
        private int bitField0;
        private Object text;
        private Object url;
        private Priority priority;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private ShowMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private ShowMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static ShowMsgBuilder newBuilder(ShowMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static ShowMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return Webapi.showMsgDescriptor;
        }

        public static ShowMsgBuilder newBuilder() {
            return ShowMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.text = "";
            this.url = "";
            this.priority = ShowMsg.Priority.MEDIUM;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasText() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public String getText() {
            Object ref = this.text;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    this.text = s;
                }
                return s;
            }
        }

        public boolean hasUrl() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public boolean hasPriority() {
            return ((this.bitField0 & 0x00000004) == 0x00000004);
        }

        public ShowMsg.Priority getPriority() {
            return this.priority;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasPriority()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class ShowMsgBuilder extends GeneratedMessage.Builder<ShowMsgBuilder> implements ShowMsgOrBuilder {

            private int bitField0;
            private Object text = "";
            private Object url = "";
            private Priority priority = ShowMsg.Priority.MEDIUM;

            private ShowMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static ShowMsgBuilder newBuilderInstance() {
                return new ShowMsgBuilder();
            }

            @Override
            public ShowMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public ShowMsgBuilder setPriority(ShowMsg.Priority value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000004;
                this.priority = value;
                onChanged();
                return this;
            }

            public ShowMsgBuilder mergeFrom(ShowMsg other) {
                if (other == ShowMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasText()) {
                    this.bitField0 |= 0x00000001;
                    this.text = other.text;
                    onChanged();
                }
                if (other.hasUrl()) {
                    this.bitField0 |= 0x00000002;
                    this.url = other.url;
                    onChanged();
                }
                if (other.hasPriority()) {
                    setPriority(other.getPriority());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public ShowMsg buildPartial() {
                ShowMsg result = new ShowMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.text = this.text;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                result.url = this.url;
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000004;
                }
                result.priority = this.priority;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }

        /**
         * Protobuf enum {@code com.zentevio.dapi.ShowMsg.Priority}
         */
        public enum Priority implements ProtocolMessageEnum {
            LOW(0, 0),
            MEDIUM(1, 10),
            HIGH(2, 20);
            public static final int HIGH_VALUE = 20;
            public static final int LOW_VALUE = 0;
            public static final int MEDIUM_VALUE = 10;
            private static Internal.EnumLiteMap<ShowMsg.Priority> internalValueMap = new Internal.EnumLiteMap<ShowMsg.Priority>() {
                @Override
                public ShowMsg.Priority findValueByNumber(int number) {
                    return ShowMsg.Priority.valueOf(number);
                }
            };
            private static final ShowMsg.Priority[] VALUES = values();
            private final int index;
            private final int value;

            private Priority(int index, int value) {
                this.index = index;
                this.value = value;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return ShowMsg.getDescriptor().getEnumTypes().get(0);
            }

            public static Internal.EnumLiteMap<ShowMsg.Priority> internalGetValueMap() {
                return internalValueMap;
            }

            public static Priority valueOf(int value) {
                switch (value) {
                    case 0:
                        return LOW;
                    case 10:
                        return MEDIUM;
                    case 20:
                        return HIGH;
                    default:
                        return null;
                }
            }

            public static Priority valueOf(Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
                }
                return VALUES[desc.getIndex()];
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public final int getNumber() {
                return this.value;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(this.index);
            }
        }
    }

    public interface ShowMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.NoteMsg}
     */
    public static final class NoteMsg extends GeneratedMessage implements NoteMsgOrBuilder {

        public static Parser<NoteMsg> PARSER = new AbstractParser<NoteMsg>() {

            @Override
            public NoteMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                NoteMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final NoteMsg defaultInstance = new NoteMsg(true);
        private int bitField0;
        private Object note;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private NoteMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private NoteMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static NoteMsgBuilder newBuilder(NoteMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static NoteMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static NoteMsgBuilder newBuilder() {
            return NoteMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.note = "";
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasNote() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasNote()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class NoteMsgBuilder extends GeneratedMessage.Builder<NoteMsgBuilder> implements NoteMsgOrBuilder {

            private int bitField0;
            private Object note = "";

            private NoteMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static NoteMsgBuilder newBuilderInstance() {
                return new NoteMsgBuilder();
            }

            @Override
            public NoteMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public NoteMsgBuilder mergeFrom(NoteMsg other) {
                if (other == NoteMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasNote()) {
                    this.bitField0 |= 0x00000001;
                    this.note = other.note;
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public NoteMsg buildPartial() {
                NoteMsg result = new NoteMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.note = this.note;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface NoteMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf type {@code com.zentevio.dapi.LoginMsg}
     */
    public static final class LoginMsg extends GeneratedMessage implements LoginMsgOrBuilder {

        public static Parser<LoginMsg> PARSER = new AbstractParser<LoginMsg>() {

            @Override
            public LoginMsg parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                LoginMsgBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e;
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e.getMessage());
                }
                return builder.buildPartial();
            }

        };
        private static final LoginMsg defaultInstance = new LoginMsg(true);
        private int bitField0;
        private LoginRequestCode code;
        private Object username;
        private Object password;
        private Object email;
        private long startTime;
        private Object gcsName;
        private Object softwareVersion;
        private int protocolVersion;
        private AccessCode defaultViewPrivacy;
        private AccessCode defaultControlPrivacy;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;
        private final UnknownFieldSet unknownFields;

        static {
            defaultInstance.initFields();
        }

        private LoginMsg(GeneratedMessage.Builder<?> builder) {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private LoginMsg(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        public static LoginMsgBuilder newBuilder(LoginMsg prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public static LoginMsg getDefaultInstance() {
            return defaultInstance;
        }

        public static LoginMsgBuilder newBuilder() {
            return LoginMsgBuilder.newBuilderInstance();
        }

        private void initFields() {
            this.code = LoginRequestCode.LOGIN;
            this.username = "";
            this.password = "";
            this.email = "";
            this.startTime = 0L;
            this.gcsName = "";
            this.softwareVersion = "";
            this.protocolVersion = 1;
            this.defaultViewPrivacy = AccessCode.PUBLIC;
            this.defaultControlPrivacy = AccessCode.PRIVATE;
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        public boolean hasCode() {
            return ((this.bitField0 & 0x00000001) == 0x00000001);
        }

        public LoginRequestCode getCode() {
            return this.code;
        }

        public boolean hasUsername() {
            return ((this.bitField0 & 0x00000002) == 0x00000002);
        }

        public boolean hasPassword() {
            return ((this.bitField0 & 0x00000004) == 0x00000004);
        }

        public boolean hasEmail() {
            return ((this.bitField0 & 0x00000008) == 0x00000008);
        }

        public boolean hasStartTime() {
            return ((this.bitField0 & 0x00000010) == 0x00000010);
        }

        public long getStartTime() {
            return this.startTime;
        }

        public boolean hasGcsName() {
            return ((this.bitField0 & 0x00000020) == 0x00000020);
        }

        public boolean hasSoftwareVersion() {
            return ((this.bitField0 & 0x00000040) == 0x00000040);
        }

        public boolean hasProtocolVersion() {
            return ((this.bitField0 & 0x00000080) == 0x00000080);
        }

        public int getProtocolVersion() {
            return this.protocolVersion;
        }

        public boolean hasDefaultViewPrivacy() {
            return ((this.bitField0 & 0x00000100) == 0x00000100);
        }

        public AccessCode getDefaultViewPrivacy() {
            return this.defaultViewPrivacy;
        }

        public boolean hasDefaultControlPrivacy() {
            return ((this.bitField0 & 0x00000200) == 0x00000200);
        }

        public AccessCode getDefaultControlPrivacy() {
            return this.defaultControlPrivacy;
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized != -1) {
                return (isInitialized == 1);
            }
            if (!hasCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasUsername()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        public static final class LoginMsgBuilder extends GeneratedMessage.Builder<LoginMsgBuilder> implements LoginMsgOrBuilder {

            private int bitField0;
            private long startTime;
            private LoginRequestCode code = LoginRequestCode.LOGIN;
            private Object username = "";
            private Object password = "";
            private Object email = "";
            private Object gcsName = "";
            private Object softwareVersion = "";
            private int protocolVersion = 1;
            private AccessCode defaultViewPrivacy = AccessCode.PUBLIC;
            private AccessCode defaultControlPrivacy = AccessCode.PRIVATE;

            private LoginMsgBuilder() {
                initFieldBuilders();
            }

            private void initFieldBuilders() {
            }

            private static LoginMsgBuilder newBuilderInstance() {
                return new LoginMsgBuilder();
            }

            @Override
            public LoginMsgBuilder clone() {
                return newBuilderInstance().mergeFrom(buildPartial());
            }

            public LoginMsgBuilder setProtocolVersion(int value) {
                this.bitField0 |= 0x00000080;
                this.protocolVersion = value;
                onChanged();
                return this;
            }

            public LoginMsgBuilder setStartTime(long value) {
                this.bitField0 |= 0x00000010;
                this.startTime = value;
                onChanged();
                return this;
            }

            public LoginMsgBuilder setDefaultViewPrivacy(AccessCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000100;
                this.defaultViewPrivacy = value;
                onChanged();
                return this;
            }

            public LoginMsgBuilder setCode(LoginRequestCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000001;
                this.code = value;
                onChanged();
                return this;
            }

            public LoginMsgBuilder mergeFrom(LoginMsg other) {
                if (other == LoginMsg.getDefaultInstance()) {
                    return this;
                }
                if (other.hasCode()) {
                    setCode(other.getCode());
                }
                if (other.hasUsername()) {
                    this.bitField0 |= 0x00000002;
                    this.username = other.username;
                    onChanged();
                }
                if (other.hasPassword()) {
                    this.bitField0 |= 0x00000004;
                    this.password = other.password;
                    onChanged();
                }
                if (other.hasEmail()) {
                    this.bitField0 |= 0x00000008;
                    this.email = other.email;
                    onChanged();
                }
                if (other.hasStartTime()) {
                    setStartTime(other.getStartTime());
                }
                if (other.hasGcsName()) {
                    this.bitField0 |= 0x00000020;
                    this.gcsName = other.gcsName;
                    onChanged();
                }
                if (other.hasSoftwareVersion()) {
                    this.bitField0 |= 0x00000040;
                    this.softwareVersion = other.softwareVersion;
                    onChanged();
                }
                if (other.hasProtocolVersion()) {
                    setProtocolVersion(other.getProtocolVersion());
                }
                if (other.hasDefaultViewPrivacy()) {
                    setDefaultViewPrivacy(other.getDefaultViewPrivacy());
                }
                if (other.hasDefaultControlPrivacy()) {
                    setDefaultControlPrivacy(other.getDefaultControlPrivacy());
                }
                this.mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public LoginMsgBuilder setUsername(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000002;
                this.username = value;
                onChanged();
                return this;
            }

            public LoginMsgBuilder setDefaultControlPrivacy(AccessCode value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000200;
                this.defaultControlPrivacy = value;
                onChanged();
                return this;
            }

            public LoginMsgBuilder setPassword(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000004;
                this.password = value;
                onChanged();
                return this;
            }

            public LoginMsg build() {
                LoginMsg result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            public LoginMsgBuilder setEmail(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 0x00000008;
                this.email = value;
                onChanged();
                return this;
            }

            public LoginMsg buildPartial() {
                LoginMsg result = new LoginMsg(this);
                int from_bitField0 = this.bitField0;
                int to_bitField0 = 0;
                if (((from_bitField0 & 0x00000001) == 0x00000001)) {
                    to_bitField0 |= 0x00000001;
                }
                result.code = this.code;
                if (((from_bitField0 & 0x00000002) == 0x00000002)) {
                    to_bitField0 |= 0x00000002;
                }
                result.username = this.username;
                if (((from_bitField0 & 0x00000004) == 0x00000004)) {
                    to_bitField0 |= 0x00000004;
                }
                result.password = this.password;
                if (((from_bitField0 & 0x00000008) == 0x00000008)) {
                    to_bitField0 |= 0x00000008;
                }
                result.email = this.email;
                if (((from_bitField0 & 0x00000010) == 0x00000010)) {
                    to_bitField0 |= 0x00000010;
                }
                result.startTime = this.startTime;
                if (((from_bitField0 & 0x00000020) == 0x00000020)) {
                    to_bitField0 |= 0x00000020;
                }
                result.gcsName = this.gcsName;
                if (((from_bitField0 & 0x00000040) == 0x00000040)) {
                    to_bitField0 |= 0x00000040;
                }
                result.softwareVersion = this.softwareVersion;
                if (((from_bitField0 & 0x00000080) == 0x00000080)) {
                    to_bitField0 |= 0x00000080;
                }
                result.protocolVersion = this.protocolVersion;
                if (((from_bitField0 & 0x00000100) == 0x00000100)) {
                    to_bitField0 |= 0x00000100;
                }
                result.defaultViewPrivacy = this.defaultViewPrivacy;
                if (((from_bitField0 & 0x00000200) == 0x00000200)) {
                    to_bitField0 |= 0x00000200;
                }
                result.defaultControlPrivacy = this.defaultControlPrivacy;
                result.bitField0 = to_bitField0;
                onBuilt();
                return result;
            }
        }
    }

    public interface LoginMsgOrBuilder extends MessageOrBuilder {
    }

    /**
     * Protobuf enum {@code com.zentevio.dapi.LoginRequestCode}
     */
    public enum LoginRequestCode implements ProtocolMessageEnum {
        LOGIN(0, 0),
        CREATE(1, 1),
        CHECK_USERNAME(2, 2);
        public static final int CHECK_USERNAME_VALUE = 2;
        public static final int CREATE_VALUE = 1;
        public static final int LOGIN_VALUE = 0;
        private static Internal.EnumLiteMap<LoginRequestCode> internalValueMap = new Internal.EnumLiteMap<LoginRequestCode>() {
            @Override
            public LoginRequestCode findValueByNumber(int number) {
                return LoginRequestCode.valueOf(number);
            }
        };
        private static final LoginRequestCode[] VALUES = values();
        private final int index;
        private final int value;

        private LoginRequestCode(int index, int value) {
            this.index = index;
            this.value = value;
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return Webapi.getDescriptor().getEnumTypes().get(1);
        }

        public static Internal.EnumLiteMap<LoginRequestCode> internalGetValueMap() {
            return internalValueMap;
        }

        public static LoginRequestCode valueOf(int value) {
            switch (value) {
                case 0:
                    return LOGIN;
                case 1:
                    return CREATE;
                case 2:
                    return CHECK_USERNAME;
                default:
                    return null;
            }
        }

        public static LoginRequestCode valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
            }
            return VALUES[desc.getIndex()];
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public final int getNumber() {
            return this.value;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(this.index);
        }
    }

    /**
     * Protobuf enum {@code com.zentevio.dapi.AccessCode}
     */
    public enum AccessCode implements ProtocolMessageEnum {
        DEFAULT(0, 0),
        PRIVATE(1, 10),
        SHARED(2, 20),
        RESEARCHER(3, 30),
        PUBLIC(4, 40);
        public static final int DEFAULT_VALUE = 0;
        public static final int PRIVATE_VALUE = 10;
        public static final int PUBLIC_VALUE = 40;
        public static final int RESEARCHER_VALUE = 30;
        public static final int SHARED_VALUE = 20;
        private static Internal.EnumLiteMap<AccessCode> internalValueMap = new Internal.EnumLiteMap<AccessCode>() {
            @Override
            public AccessCode findValueByNumber(int number) {
                return AccessCode.valueOf(number);
            }
        };
        private static final AccessCode[] VALUES = values();
        private final int index;
        private final int value;

        private AccessCode(int index, int value) {
            this.index = index;
            this.value = value;
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return Webapi.getDescriptor().getEnumTypes().get(0);
        }

        public static Internal.EnumLiteMap<AccessCode> internalGetValueMap() {
            return internalValueMap;
        }

        public static AccessCode valueOf(int value) {
            switch (value) {
                case 0:
                    return DEFAULT;
                case 10:
                    return PRIVATE;
                case 20:
                    return SHARED;
                case 30:
                    return RESEARCHER;
                case 40:
                    return PUBLIC;
                default:
                    return null;
            }
        }

        public static AccessCode valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
            }
            return VALUES[desc.getIndex()];
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public final int getNumber() {
            return this.value;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(this.index);
        }
    }
}
