/*
 * Each constant carries a string value; ChannelOrPipSwitch's value is "channelSwitch".
 */
package au.com.velriria.app.activity.player

enum class ParentalCheckFrom(val value: String) {
    Init("init"),
    ChannelOrPipSwitch("channelSwitch"),
    ProgramSwitch("programSwitch"),
}
