/*
 * Holds four price lists, one each for rentme, text, voice and video, all built from PriceInfo
 * entries that pair an advice flag with an int price. PriceInfo also turns its price into a title
 * line through PriceUtil.
 */
package com.ralrenex.entity;

import com.ralrenex.until.PriceUtil;

import java.util.List;

public class AngelPrice {
	List<PriceInfo> rentme_prices;
	List<PriceInfo> text_prices;
	List<PriceInfo> voice_prices;
	List<PriceInfo> video_prices;

	public List<PriceInfo> getRentme_prices() {
		return rentme_prices;
	}

	public void setRentme_prices(List<PriceInfo> rentme_prices) {
		this.rentme_prices = rentme_prices;
	}

	public List<PriceInfo> getText_prices() {
		return text_prices;
	}

	public void setText_prices(List<PriceInfo> text_prices) {
		this.text_prices = text_prices;
	}

	public List<PriceInfo> getVideo_prices() {
		return video_prices;
	}

	public void setVideo_prices(List<PriceInfo> video_prices) {
		this.video_prices = video_prices;
	}

	public List<PriceInfo> getVoice_prices() {
		return voice_prices;
	}

	public void setVoice_prices(List<PriceInfo> voice_prices) {
		this.voice_prices = voice_prices;
	}

	@Override
	public String toString() {
		return "AngelPrice{" +
				"rentme_prices=" + rentme_prices +
				", text_prices=" + text_prices +
				", voice_prices=" + voice_prices +
				", video_prices=" + video_prices +
				'}';
	}

	public static class PriceInfo{
		int advice;
		int price;

		public int getAdvice() {
			return advice;
		}

		public void setAdvice(int advice) {
			this.advice = advice;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		//获取标题文字
		public String getTitleText() {
			// Only advice equal to 1 adds the recommended marker; any other value, 0 included,
			// gets the plain per-minute suffix. Both branches pass price with 100 to
			// PriceUtil.getCutMoney, so a change to that call must be made twice.
			if (advice == 1){
				return PriceUtil.getCutMoney(price,100) + "元/分钟(推荐)";
			}
			return PriceUtil.getCutMoney(price,100) + "元/分钟";
		}

		@Override
		public String toString() {
			return "PriceInfo{" +
					"advice=" + advice +
					", price=" + price +
					'}';
		}
	}
}
