package com.evrovan.network;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.network.NovelService;

/** The name the shelf code uses for the novel service ({@link ServiceLocator#getNetworkClient()}). */
public class NetworkClient {
    public static NovelService getInstance() {
        return ServiceLocator.getNetworkClient();
    }
}
