/*
 * Carries the weather values shown for one message, all as strings: city, time, minimum, maximum
 * and current temperature, weather, a weather code, a description and text. Its only constructor
 * takes all nine values, so Java supplies no no-argument constructor, and each instance starts
 * with every field assigned, though any argument may be null. Setters then replace single values,
 * and toString prints each field quoted.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.weatherbean;

public class WeatherShowData {

    private String city;
    private String time;
    /**
     * Temperatures and the weather code are Strings, not numbers, so no unit, format or range is
     * checked. Comparing or doing arithmetic on them requires the caller to parse them first.
     */
    private String minTemp;
    private String maxTemp;
    private String weather;
    private String weatherCode;
    private String weatherDescription;
    private String currentTemp;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Arguments are assigned by position in the order city, time, minTemp, maxTemp, weather,
     * weatherCode, weatherDescription, currentTemp, text. Because all nine are Strings, swapping
     * two of them, such as minTemp and maxTemp, still compiles and silently stores the wrong
     * values.
     */
    public WeatherShowData(String city, String time, String minTemp, String maxTemp, String weather, String weatherCode, String weatherDescription, String currentTemp, String text) {
        this.city = city;
        this.time = time;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
        this.weather = weather;
        this.weatherCode = weatherCode;
        this.weatherDescription = weatherDescription;
        this.currentTemp = currentTemp;
        this.text = text;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeatherDescription(String weatherDescription) {
        this.weatherDescription = weatherDescription;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    /**
     * Each field is wrapped in single quotes, so a null field prints as 'null', the same as the
     * four-letter string "null". For example, city "A" with every other field null gives
     * WeatherShowData{city='A', time='null', and so on through text='null'}.
     */
    @Override
    public String toString() {
        return "WeatherShowData{" +
                "city='" + city + '\'' +
                ", time='" + time + '\'' +
                ", minTemp='" + minTemp + '\'' +
                ", maxTemp='" + maxTemp + '\'' +
                ", weather='" + weather + '\'' +
                ", weatherCode='" + weatherCode + '\'' +
                ", weatherDescription='" + weatherDescription + '\'' +
                ", currentTemp='" + currentTemp + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
