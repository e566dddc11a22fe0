package com.torbetra.network;

import com.torbetra.cloud.data.CloudUser;
import com.torbetra.cloud.data.FarmProjInfo;
import com.torbetra.cloud.data.FileInfo;
import com.torbetra.cloud.data.Files;

import java.util.List;

/**
 * Parsed cloud results, delivered through CloudClient, plus the connection notice sent from
 * TorbetraService.onConnect.
 */
public interface OnCloudImp {
    void onLogin(CloudUser cloudUser);

    void onSearchFarmProjInfo(List<FarmProjInfo> farmDataList);

    void onSearchFarmProjFileInfo(List<FileInfo> fileInfo);

    void onSearchFiles(Files fileDataList);

    void onAddFarmProj(int result, FarmProjInfo addFarmResultData);

    void onConnectServer();
}
