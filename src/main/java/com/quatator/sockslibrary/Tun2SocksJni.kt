/*
 * Bridges a native tun2socks library and Android. It loads the native library, exposes native
 * start and stop calls, and offers plain methods that read config, report traffic, and bind or
 * protect sockets. On first access, init registers Wi-Fi and cellular network callbacks. These
 * keep networkwifi and network4g current and call onNetWorkChanged after each event. Those two
 * fields decide getCurrentNetWorkNUm, canUseDoubleChannel and bindNetWork. Reported addresses are
 * checked against the CIDR list in Config.ipListSting.
 */
package com.quatator.sockslibrary

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.ParcelFileDescriptor
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quatator.sockslibrary.utils.Config
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object Tun2SocksJni {

    /**
     * Set once, from activeNetwork, when the init coroutine runs.
     */
    private var singleNetwork: Network? = null

    /**
     * Holds the last Wi-Fi network reported available; onLost sets it back to null.
     */
    var networkwifi: Network? = null

    /**
     * Holds the last cellular network with the INTERNET capability reported available; onLost sets
     * it back to null.
     */
    var network4g: Network? = null

    /**
     * Runs after every Wi-Fi or cellular callback, including onUnavailable, where neither field
     * changes; the default does nothing.
     */
    var onNetWorkChanged = {}

    /**
     * Collects each socket passed to the two-argument protectSocket, without duplicates.
     */
    var testCount = ArrayList<Int>()


    fun isNetWork4GAvailable() : Boolean{
        return network4g !=null
    }

    fun isNetWorkWifiAvailable() : Boolean{
        return networkwifi !=null
    }

    /**
     * Runs on first access. The library loads at once, so it is ready before any external call.
     * Callback registration is launched on MainScope and runs later, so both network fields stay
     * null until then.
     */
    init {
        System.loadLibrary("mobile_ysvpn_ar")
        MainScope().launch {
                try {
                    // If ConnectionManager.application is null, cMgr is null, no callbacks are
                    // registered, and both network fields stay null.
                    val cMgr = ConnectionManager.application?.applicationContext?.getSystemService(
                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    singleNetwork = cMgr?.activeNetwork
                    val wifiRequest = NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build()

                    // If two Wi-Fi networks come and go, the last onAvailable wins, and losing
                    // either one sets networkwifi to null.
                    cMgr?.registerNetworkCallback(wifiRequest,
                        object : ConnectivityManager.NetworkCallback() {

                            override fun onAvailable(network: Network) {
                                super.onAvailable(network)
                                networkwifi = network
                                onNetWorkChanged()
                            }

                            override fun onUnavailable() {
                                super.onUnavailable()
                                onNetWorkChanged()
                            }


                            override fun onLost(network: Network) {
                                super.onLost(network)
                                networkwifi = null
                                onNetWorkChanged()
                            }
                        })

                    val cMgr2 = ConnectionManager.application?.applicationContext?.getSystemService(
                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val mobileNetReq = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build()
                    cMgr2?.registerNetworkCallback(mobileNetReq,
                        object : ConnectivityManager.NetworkCallback() {

                            override fun onAvailable(network: Network) {
                                network4g = network
                                onNetWorkChanged()
                            }

                            override fun onUnavailable() {
                                super.onUnavailable()
                                onNetWorkChanged()
                            }

                            override fun onLost(network: Network) {
                                super.onLost(network)
                                network4g = null
                                onNetWorkChanged()
                            }
                        })
                }catch (e:Exception){}
        }


    }


    /**
     * Returns the ip of the last childNodeList entry whose nodeId equals id. It returns an empty
     * string when nothing matches or the service or list is null. The lock is the shared Unit
     * object, so it only excludes other code that also locks on Unit.
     */
    fun getChildNodeIpById(id : Int) : String{
        var ip = ""
        synchronized(Unit) {
            Socks5VpnService.vpnService?.childNodeList?.forEach {
                if (it.nodeId == id) {
                    ip = it.ip
                }
            }
        }
        Utils.logD("getChildNodeIpById ip  $ip")
        return ip
    }

    /**
     * First sends the address to the connection callback and the messenger. It then returns 1 if
     * ip falls in any CIDR of Config.ipListSting, else 0. Any exception during parsing or matching
     * also gives 0.
     */
    fun reportCODAddr(ip: String): Int {

        ConnectionManager.callback?.onGetEvent("reportCODAddr", ip ,"","")

        Socks5VpnService.vpnService?.messenger?.sendBpEvent("reportCODAddr",ip)

        //判断是否匹配的是CODIP列表中的IP
        return try {
            /**
             * 需要进行一次判断 是否匹配classA classB classC 子网掩码
             */
            val typeToken = object : TypeToken<ArrayList<String>>() {}.type
            val ipList = Gson().fromJson<List<String>>(Config.ipListSting, typeToken)

            val finalResult = isContainsIp(ipList, ip)
            if (finalResult == 1) {
                Utils.logD("reportCODAddr $finalResult ip : $ip")
            }
            finalResult
        } catch (e: Exception) {
            Utils.logD("reportCODAddr err :" + e.message, "tsJni")
            0
        }
    }

    /**
     * Checks every entry even after a match. It returns 1 if any entry matches and 0 for an empty
     * list.
     */
    private fun isContainsIp(ipList: List<String>, ip: String): Int {
        var isOk = 0
        ipList.forEach {
            if (isInRange(ip, it)) {
                isOk = 1
            }
        }
        return isOk
    }

    // 将IP地址转换为整数形式
    private fun isInRange(ip: String, cidr: String): Boolean {
        // The address must have four numeric octets; otherwise indexing or toInt throws, and
        // reportCODAddr catches it.
        val ipOctets = ip.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val ipInt =
            (ipOctets[0].toInt() shl 24) or (ipOctets[1].toInt() shl 16) or (ipOctets[2].toInt() shl 8) or ipOctets[3].toInt()

        // A /0 prefix matches every address; a shift by 32 would leave all bits set
        val mask = cidr.replace(".*/".toRegex(), "").toInt().let { if (it == 0) 0 else -1 shl (32 - it) }
        val cidrIP = cidr.replace("/.*".toRegex(), "")
        val cidrOctets = cidrIP.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val cidrInt =
            (cidrOctets[0].toInt() shl 24) or (cidrOctets[1].toInt() shl 16) or (cidrOctets[2].toInt() shl 8) or cidrOctets[3].toInt()

        return (ipInt and mask) == (cidrInt and mask)
    }

    fun countUdpSend(): Boolean {
        return false
    }

    fun getVisitControlStr(): String {
        Utils.logD("UserInfo.visitControlStr : ${Config.visitControlStr}", "tsJni")
        return Config.visitControlStr
    }

    /**
     * Mirrors reportIp's parameters one to one, with host_addrs turned into a List.
     */
    private data class ReportData(
        val ip: String,
        val host: String?,
        val protocol_type: Int,
        val access_type: Int,
        val is_dns: Int,
        val is_icmp: Int,
        val send_recv: Int,
        val host_addrs_size: Int,
        val host_addrs: List<String>,
        val send_bytes: Long,
        val recv_bytes: Long
    )

    /**
     * host_addrs_size is passed on as given and is not checked against host_addrs. runCatching
     * drops any failure in sending, so the method never throws from the messenger.
     */
    fun reportIp(
        ip: String,
        host: String?,
        protocol_type: Int,
        access_type: Int,
        is_dns: Int,
        is_icmp: Int,
        send_recv: Int,
        host_addrs_size: Int,
        host_addrs: Array<String>,
        send_bytes: Long,
        recv_bytes: Long,
    ) {
        val data = ReportData(
            ip, host, protocol_type, access_type, is_dns, is_icmp,
            send_recv, host_addrs_size, host_addrs.toList(),
            send_bytes, recv_bytes
        )
        Utils.logD("data : ${Utils.toJsonString(data)}")

        runCatching {
            Socks5VpnService.vpnService?.messenger?.sendBpEvent(
                "reportIp",
                Utils.toJsonString(data),
                protocol_type.toString()
            )
        }
    }

    /**
     * Maps Config.useDoubleChannel to 1 or 0.
     */
    fun isUseDoubleChannel(): Int {
        return if (Config.useDoubleChannel) {
            Utils.logD("isUseDoubleChannel 1  Config.useDoubleChannel : ${Config.useDoubleChannel}")
            1
        } else {
            Utils.logD("isUseDoubleChannel 0  Config.useDoubleChannel : ${Config.useDoubleChannel}")
            0
        }
    }

    /**
     * Returns 1 only when dual channel is enabled and both Wi-Fi and cellular are present.
     */
    fun canUseDoubleChannel(): Int {
        return if (getCurrentNetWorkNUm() == 2) {
            1
        } else {
            0
        }
    }

    /**
     * With useDoubleChannel false, this is always 1, whatever networks exist. With it true, it
     * counts the non-null fields among networkwifi and network4g, giving 0, 1 or 2.
     */
    fun getCurrentNetWorkNUm(): Int {
        return if (!Config.useDoubleChannel) {
            Utils.logD("getCurrentNetWorkNUm 1  Config.useDoubleChannel : ${Config.useDoubleChannel}")
            1
        } else {
            if (networkwifi != null || network4g!= null) {
                if(networkwifi != null && network4g!= null){
                    Utils.logD("getCurrentNetWorkNUm 2  Config.useDoubleChannel : ${Config.useDoubleChannel}")
                    2
                }else{
                    1
                }

            } else {
                0
            }
        }
    }

    /**
     * Only logs the result and message.
     */
    fun onNativeAccResult(result: Int, msg: String) {
        Log.d("onNativeAccResult", "Result: $result, msg: $msg")
    }
    external fun StartFromJNI(
        logPath: String,
        log_leve: Int,
        log_size: Int,
        param: String
    ): Int

    external fun StopFromJNI(): Int

    public fun useDomainConfuse(): Int {
       return Config.domain_confuse
    }


    /**
     * type 1 uses Wi-Fi and type 2 uses cellular. It returns -1 when that network is absent or
     * binding throws. It returns 0 on success and for any other type, where nothing is bound.
     */
    fun bindNetWork(fd:Int, type:Int):Int {
        val network = when(type){
            1->{
                if(networkwifi!=null){
                    networkwifi
                }else{
                    return -1
                }
            }
            2->{
                if(network4g!=null){
                    network4g
                }else{
                    return -1
                }
            }
            else->{
                return 0
            }
        }
        // fromFd wraps a dup of fd, so use closes only the dup. The caller's descriptor stays
        // open, and the binding applies to the shared socket.
        try {
            // 创建 ParcelFileDescriptor
            val pfd = ParcelFileDescriptor.fromFd(fd)
            // 使用 pfd
            pfd.use {
                network?.bindSocket(it.fileDescriptor)
            }
        } catch (e: Exception) {
            // 捕获异常并打印日志
            println("bindNetWork $fd $type 发生异常: ${e.message}")
            return -1
        }
        return 0
    }

    /**
     * VpnService.protect routes this socket outside the VPN; nothing happens when no service
     * instance exists.
     */
    public fun protectSocket(fd: Int) {
        if(Socks5VpnService.vpnService!=null){
            Socks5VpnService.vpnService?.protect(fd)
        }
    }


    /**
     * A call with one Int argument picks the overload above, because Kotlin prefers a function
     * that needs no defaults. So only explicit two-argument calls get recorded in testCount.
     */
    public fun protectSocket(socket: Int, isUdp: Boolean = false) {
        if(Socks5VpnService.vpnService!=null){
            Socks5VpnService.vpnService?.protect(socket)
            if(!testCount.contains(socket)){
                testCount.add(socket)
            }

        }
    }

}
