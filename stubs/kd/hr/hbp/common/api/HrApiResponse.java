/* Stand-in for the host platform: a service's response, its code and its data. */
package kd.hr.hbp.common.api;

public class HrApiResponse<T> {

    private final String code;
    private final T data;

    public HrApiResponse(String code, T data) {
        this.code = code;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
