package pt.pse.psemobilitypanel.app.business.repository

import com.ixravia.appbase.api.ApiResponseWrapper
import com.ixravia.appbase.extension.hasData

import java.util.Date

import pt.pse.psemobilitypanel.api.model.PositionGroupModel
import pt.pse.psemobilitypanel.app.business.repository.generated.PositionRepositoryGenerated

class PositionRepository private constructor() : PositionRepositoryGenerated() {

    /*
        Custom methods can be added here.
     */

    override fun setup() {
        /*
            Custom setup steps can be taken here.
         */
        super.setup()
    }

    override fun getLocations(token: String, userID: String, date: Date, page: Int?): ApiResponseWrapper {
        // A null page means aggregation starts from page 1.
        var pageNumber = page ?: 1

        val aggregatedPositionGroupModel = PositionGroupModel()
        aggregatedPositionGroupModel.positionList = mutableListOf()

        var response: ApiResponseWrapper

        // Repeat the request as many times as necessary so we can aggregate all pages
        do {
            response = super.getLocations(token, userID, date, pageNumber)

            (response.data as? PositionGroupModel)?.positionList?.hasData {
                aggregatedPositionGroupModel.positionList.addAll(it)
            }

            pageNumber++
        }
        // Stops once pageNumber passes pageCount, and missing paging counts as 0, so only one
        // request is made. Starting at 1 with pageCount 3 requests pages 1, 2 and 3.
        while (pageNumber <= (response.apiPaging?.pageCount ?: 0))

        // The returned wrapper is the last page's response, with only its data swapped for the
        // aggregate.
        response.data = aggregatedPositionGroupModel

        return response
    }

    companion object {
        /**
         * TAG to be used for logging
         */
        const val TAG = "PositionRepository"

        @get:JvmName("instance") var instance = PositionRepository()

        fun getInstance() = instance
    }
}
