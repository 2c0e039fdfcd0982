package com.jaldedex.whereismycar.MyTracker;

/**
 * Byte codes for the tracker protocol. MasterCommand_ holds the main command types and
 * DetileCommand_ holds the detail codes used under them.
 */
public class moudeTrackerCommandType {

    //فرمانهای اصلی
    public static final MasterCommand_ MasterCommand_ = new MasterCommand_();
    // 	فرمانهای تفصیل
    public static final DetileCommand_ DetileCommand_ = new DetileCommand_();

    /**
     * Detail codes are unique only within this class and may repeat values from MasterCommand_. A
     * received byte must be read against its master command.
     */
    public static final class DetileCommand_ {

        //انوع فرمان

        public static final byte AlarmOff = (byte) 0x39;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte AlarmOnOff = (byte) 0x3D;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte RemotKey = (byte) 0x3C;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte SetKeyCodeSetting = (byte) 0x3E;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte Read = (byte) 0x3F;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte Write = (byte) 0x40;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte Delete = (byte) 0x41;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte ReadAll = (byte) 0x42;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte DeleteAll = (byte) 0x43;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte Add = (byte) 0x46;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte Play = (byte) 0x48;// فرمانهای خودرو
        public static final byte SetVal = (byte) 0x47;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte SetTimeout = (byte) 0x44;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte SetRTCTime = (byte) 0x45;//تبادلات اطلاعاتی سایت و دستگاه

        public static final byte StatusSMSOn = (byte) 0x49;///اطلاعات وضعیت ارسال پیام
        public static final byte StatusSMSOff = (byte) 0x4A;///اطلاعات وضعیت ارسال پیام

        public static final byte MesageGet = (byte) 0x01;////دریافت پیام
        public static final byte MesageCancel = (byte) 0x02;////لغو پیام
        public static final byte MesageAccept = (byte) 0x03;////پذیرش پیام
        public static final byte MesageNotAccept = (byte) 0x04;////عدم پذیرش
        public static final byte MessageLost = (byte) 0x05;////پیغام از دست رفت

        public static final byte DriverMesage = (byte) 0x06;////ارتباطات تاکسی
        public static final byte MesageCanNotSend = (byte) 0x07;////ارتباطات تاکسی
        public static final byte DriverMesageCarRedyInQueue = (byte) 0x08;////ارتباطات تاکسی
        public static final byte DriverMesageCarOffInQueue = (byte) 0x09;////ارتباطات تاکسی
        public static final byte CarStartService = (byte) 0x0A;// فرمانهای خودرو
        public static final byte CarEndService = (byte) 0x0B;// فرمانهای خودرو
        public static final byte SystemSetting = (byte) 0x0C;// فرمانهای خودرو
        public static final byte TaximeterSetting = (byte) 0x0D;// فرمانهای خودرو
        public static final byte SoftwareSetting = (byte) 0x0E;// فرمانهای خودرو
        public static final byte TaximeterData = (byte) 0x0F;// فرمانهای خودرو
        public static final byte CarOff = (byte) 0x10;// فرمانهای خودرو
        public static final byte CarOn = (byte) 0x11;// فرمانهای خودرو
        public static final byte CarBreak = (byte) 0x12;// فرمانهای خودرو
        public static final byte CarBusy = (byte) 0x13;// فرمانهای خودرو
        public static final byte CarReady = (byte) 0x14;// فرمانهای خودرو
        public static final byte WaitForPasenger = (byte) 0x15;// اجباری آژانس
        public static final byte GoingToPasengerAddress = (byte) 0x16;// فرمانهای خودرو
        public static final byte GetPasenger = (byte) 0x17;// اجباری آژانس
        public static final byte NotfondPasenger = (byte) 0x18;// اجباری آژانس
        public static final byte LostPasenger = (byte) 0x19;// اجباری آژانس
        public static final byte DismountPasenger = (byte) 0x1A;// اجباری آژانس
        public static final byte DangerPasenger = (byte) 0x1B;// اجباری آژانس
        public static final byte ReadTaxiMeterSeting = (byte) 0x1C;// اجباری آژانس
        public static final byte ReadTaxiMeterVal = (byte) 0x1D;// اجباری آژانس

        /**
         * WriteTaxiMeterSeting1 and ApplyOk share 0x20, so a switch on this byte cannot use both
         * as separate cases.
         */
        public static final byte WriteTaxiMeterSeting1 = (byte) 0x20;// اجباری آژانس
        public static final byte ApplyOk = (byte) 0x20;// اجباری آژانس
        public static final byte ApplayError = (byte) 0x21;// اجباری آژانس
        public static final byte MesageRecivedOk = (byte) 0x22;// اجباری آژانس
        public static final byte MesageReciveError = (byte) 0x23;// اجباری آژانس
        public static final byte MesageRetrySend = (byte) 0x24;// اجباری آژانس
        public static final byte GetPosition = (byte) 0x25;// اجباری آژانس
        public static final byte SetAutoSendPositionTime = (byte) 0x26;// اجباری آژانس
        public static final byte SetAriaSeting = (byte) 0x27;// اجباری آژانس
        public static final byte RequestStatuse = (byte) 0x28;// اجباری آژانس
        public static final byte ErrorMsgStaion = (byte) 0x29;// اجباری آژانس
        public static final byte PassengerNotFound = (byte) 0x2A;// اجباری آژانس

        public static final byte DialOk = (byte) 0x2F;// مشخصات زیر ساخت
        public static final byte DialError = (byte) 0x30;// مشخصات زیر ساخت
        public static final byte CUSDMessage = (byte) 0x31;// مشخصات زیر ساخت

        public static final byte PowerWindow = (byte) 0x32;// مشخصات زیر ساخت
        public static final byte ResetSystem = (byte) 0x33;// مشخصات زیر ساخت
        public static final byte RFIDCardData = (byte) 0x34;// مشخصات زیر ساخت
        public static final byte SetIPSeting = (byte) 0x35;// مشخصات زیر ساخت
        public static final byte ClearEvents = (byte) 0x36;// مشخصات زیر ساخت
        public static final byte CarLock = (byte) 0x37;// مشخصات زیر ساخت
        public static final byte CarUnLock = (byte) 0x38;// مشخصات زیر ساخت
        public static final byte CarOpenBackBox = (byte) 0x3A;// مشخصات زیر ساخت
        public static final byte AllSystemSetting = (byte) 0x3B;// مشخصات زیر ساخت

        /**
         * These two fill 0x1E and 0x1F, between ReadTaxiMeterVal at 0x1D and the 0x20 codes.
         * Adding a code here needs a value that no other constant in this class uses.
         */
        public static final byte WriteTaxiMeterSeting = (byte) 0x1E;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte WriteTaxiMeterVal = (byte) 0x1F;//تبادلات اطلاعاتی سایت و دستگاه
        //توجه  اینفرمان انواع را میتواند دربر داشته باشد
        public static final byte ResetRelay = (byte) 0x2C;//توجه اطلاعات سنسور ها
        public static final byte SetRelayPins = (byte) 0x2B;//توجه اطلاعات سنسور ها

        public static final byte ReadSensor = (byte) 0x2D;//توجه اطلاعات سنسور ها
        public static final byte SensorData = (byte) 0x2E;//توجه اطلاعات سنسور ها

    }

    /**
     * Main command types. Values run from 0x02 to 0x11 with no repeats; 0x01 is not assigned here.
     */
    public static final class MasterCommand_ {

        //انوع فرمان
        public static final byte Messaging = (byte) 0x02;//تبادلات اطلاعاتی سایت و دستگاه
        public static final byte ReadSetting = (byte) 0x03;//اطلاعات پایه
        public static final byte WriteSetting = (byte) 0x04;//اطلاعات پایه
        public static final byte ModifySetting = (byte) 0x05;//تغییر محتویات تنظیمات
        public static final byte CarStatus = (byte) 0x06;// فرمانهای خودرو
        public static final byte PasengerStatus = (byte) 0x07;// فرمانهای خودرو
        /**
         * TaxiMeter is 0x09, listed before Acknowledge at 0x08. Check the numeric values rather
         * than the declaration order when adding a code.
         */
        public static final byte TaxiMeter = (byte) 0x09;
        public static final byte Acknowledge = (byte) 0x08;// تایید دریافت
        public static final byte Position = (byte) 0x0A;//اطلاعات پایه
        public static final byte RemoteDial = (byte) 0x0C;//اطلاعات پایه
        public static final byte SetStatus = (byte) 0x0B;//اطلاعات تغییر وضعیت
        public static final byte HardWare = (byte) 0x0D;//اطلاعات زیر ساخت
        public static final byte GSMNetworkMessage = (byte) 0x0E;// ارسال پیام شبکه
        public static final byte RemoteCarControl = (byte) 0x0F;// کنترل خودرو از راه دور
        public static final byte DLMS = (byte) 0x10;// DioaL Mesage Sistem
        public static final byte Sound = (byte) 0x11;// صوتی

    }
}
