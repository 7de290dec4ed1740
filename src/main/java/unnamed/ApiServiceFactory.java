package unnamed;

/**
 * Supplies the object that getApiService returns cast to DispatchApi.
 */
public final class ApiServiceFactory extends pf2 implements he2 {
    public static final ApiServiceFactory INSTANCE = new ApiServiceFactory();

    public ApiServiceFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return ApiClient.getApi();
    }
}
