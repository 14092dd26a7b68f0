/*
 * Turns a SOCKS5 info request into a YResult by calling the shared AppClient service and passing
 * its result to safeApiCallSocks5 from BaseRepository.
 */
package com.quatator.sockslibrary

import com.quatator.sockslibrary.base.AppClient
import com.quatator.sockslibrary.base.BaseRepository
import com.quatator.sockslibrary.base.OkResponseSocks5
import com.quatator.sockslibrary.base.YResult

class HomeRepsitory : BaseRepository() {


    suspend fun getSocks5Info(data: Socks5ReqData): YResult<OkResponseSocks5>  {
        var io =AppClient.getService().getSocks5Info(data)
        return safeApiCallSocks5(io)

    }

}
