/*
 * Part of the receiver stand-in: a job part that grants or refuses the phone's requests (camera stream,
 * remote desktop, remote control) as a test sets it; it grants by default.
 */
package standin.receiver;

import com.renvivex.easiair.protocol.BaseResponse;

abstract class AnsweringPart implements ReceiverStandIn.Part {
    private volatile int answer = 1;
    private volatile String failReason = "";

    /** The answer to the next requests: 1 accepts, -100/-101/-102 refuse, any other fails with the reason. */
    public void setAnswer(int resultType, String failReason) {
        this.answer = resultType;
        this.failReason = failReason == null ? "" : failReason;
    }

    /** Puts the answer into the response; true when it grants the request. */
    boolean answer(BaseResponse response) {
        int resultType = answer;
        response.setResultType(resultType);
        if (resultType != 1) {
            response.setFailReason(failReason);
        }
        return resultType == 1;
    }
}
